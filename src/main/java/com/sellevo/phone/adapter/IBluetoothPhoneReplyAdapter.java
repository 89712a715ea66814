package com.sellevo.phone.adapter;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.sellevo.phone.bean.CallContact;

/**
 * 蓝牙服务应答回调
 */
@Deprecated
public interface IBluetoothPhoneReplyAdapter {
    boolean DEBUG = true;
    String TAG = IBluetoothPhoneReplyAdapter.class.getSimpleName();

    void onServiceConnected(ComponentName className, IBinder service) throws RemoteException;

    void onServiceDisconnected(ComponentName className) throws RemoteException;

    /**
     * DefaultEntity sends onBindingDied and then onNullBinding together for one binder death.
     */
    void onBindingDied(ComponentName className) throws RemoteException;

    void onNullBinding(ComponentName className) throws RemoteException;

    /**
     * Delivered before the int-state overload for the same event.
     */
    void onCallStateChanged(CallContact contact, CallContact thirdContact) throws RemoteException;

    /**
     * Called for the first contact unless its state is 7, otherwise for the third contact, or for
     * both when both states are 7.
     */
    void onCallStateChanged(int callState, CallContact contact) throws RemoteException;

    /**
     * Called when the phone book changes.
     * @param isContactsFinish true: means transact phone book download finished.
     *                         false: means transact phone book download not finished.
     */
    void onContactsChanged(boolean isContactsFinish) throws RemoteException;

    /**
     * Called when the call logs change.
     * @param isCallLogsFinish true: means transact call log history is finished.
     *                         false: means transact call log history not finished.
     */
    void onCallLogsChanged(boolean isCallLogsFinish) throws RemoteException;

    /**
     * true only for connection state 2. false for other connection states and when the power state
     * is 10.
     */
    void onBtConnectionChanged(boolean isConnected) throws RemoteException;

    void onBtPhoneItemChanged(int itemCode) throws RemoteException;

    /**
     * @param name         name of the incoming caller, or the number when no usable name is known.
     * @param number       number of the incoming caller.
     */
    void onPlayIncomingTts(String name, String number) throws RemoteException;

    //delivers a missed call found in the call logs.
    void onMissContactItemFetched(CallContact call) throws RemoteException;
}
