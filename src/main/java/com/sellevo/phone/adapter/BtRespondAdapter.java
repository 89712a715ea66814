/*
 * Abstract base for reply adapters that gives every IBluetoothPhoneReplyAdapter callback a body
 * that only writes a debug log line, so a subclass overrides just the events it needs. Instances
 * are what the keyed BtPhoneSkillManager.register accepts, and DefaultEntity then calls them as
 * events arrive.
 */
package com.sellevo.phone.adapter;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.tracker.Log;

@Deprecated
public abstract class BtRespondAdapter implements IBluetoothPhoneReplyAdapter {
    public static final String TAG = BtRespondAdapter.class.getSimpleName();
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) throws RemoteException {
        Log.d(TAG, "onServiceConnected name=" + name + ", service=" + service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) throws RemoteException {
        Log.d(TAG, "onServiceDisconnected name=" + name);
    }

    @Override
    public void onBindingDied(ComponentName name) throws RemoteException {
        Log.d(TAG, "onBindingDied name=" + name);
    }

    @Override
    public void onNullBinding(ComponentName name) throws RemoteException {
        Log.d(TAG, "onNullBinding name=" + name);
    }

    @Override
    public void onCallStateChanged(CallContact contact, CallContact thirdContact) throws RemoteException {
        Log.d(TAG, "onCallStateChanged contact=" + contact + ", thirdContact=" + thirdContact);
    }

    @Override
    public void onCallStateChanged(int state, CallContact contact) throws RemoteException {
        Log.d(TAG, "onCallStateChanged state=" + state + ", contact=" + contact);
    }

    @Override
    public void onContactsChanged(boolean isContactsFinish) throws RemoteException {
        Log.d(TAG, "onContactsChanged isContactsFinish=" + isContactsFinish);
    }

    @Override
    public void onCallLogsChanged(boolean isCallLogsFinish) throws RemoteException {
        Log.d(TAG, "onCallLogsChanged isCallLogsFinish=" + isCallLogsFinish);
    }

    @Override
    public void onBtConnectionChanged(boolean isConnected) throws RemoteException {
        Log.d(TAG, "onBtConnectionChanged isConnected=" + isConnected);
    }

    @Override
    public void onBtPhoneItemChanged(int item) throws RemoteException {
        Log.d(TAG, "onBtPhoneItemChanged item=" + item);
    }

    @Override
    public void onPlayIncomingTts(String name, String number) throws RemoteException {
        Log.d(TAG, "public onPlayIncomingTts name=" + name + ", number=" + number);
    }

    @Override
    public void onMissContactItemFetched(CallContact contact) throws RemoteException {
        Log.d(TAG, "onMissContactItemFetched contact=" + contact);
    }
}
