/*
 * Process-wide registry of callback lists, one list per kind of event, reached through the lazily
 * created singleton from getInstance. Observers register through the add or set methods and leave
 * through remove; the set methods append rather than replace. Connection events go out through the
 * three dispatch methods, while for the other kinds this class only hands out the live list, so
 * the caller iterates it. destroy empties listener lists but leaves the singleton in place.
 */
package com.sellevo.phone.bt.barrot;

import android.net.Uri;

import com.sellevo.phone.bt.common.AclDisconnectedReasonListener;
import com.sellevo.phone.bt.common.BluetoothConnectionListener;
import com.sellevo.phone.bt.common.BluetoothDeviceChangedListener;
import com.sellevo.phone.bt.common.BluetoothHfpCallStateListener;
import com.sellevo.phone.bt.common.BluetoothPowerChangedListener;
import com.sellevo.phone.bt.common.CallLogChangedListener;
import com.sellevo.phone.bt.common.Const;
import com.sellevo.phone.bt.common.ContactDownloadProgressChangedListener;
import com.sellevo.phone.bt.common.ContactsReadyListener;
import com.sellevo.phone.bt.common.ContactsSwitchChangedListener;
import com.sellevo.phone.bt.common.ScoChangedListener;
import com.sellevo.phone.bt.common.ServiceConnectionListener;

import java.util.ArrayList;
import java.util.List;

public final class LowerCallbackHigher {
    private LowerCallbackHigher() {
    }

    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;

    public static final String VOICE_NOTIFY_STATUS = "VoiceNotifyStatus";
    public static final String SWITCH_OF_DOWNLOADING = "switch_of_downloading";

    public static final String BT_SYNC_CONTACTS = "bt_sync_contacts";
    /**
     * Same object as Const.BT_SYNC_CONTACTS_URI, reachable through this class as well.
     */
    public static final Uri BT_SYNC_CONTACTS_URI = Const.BT_SYNC_CONTACTS_URI;

    public static final String BTPHONE_ACTIVE = "btphone_active";
    public static final int BTPHONE_NO_CALL = 0;
    public static final int BTPHONE_CALL = 1;

    /**
     * volatile so a thread that reads a non-null instance also sees it fully constructed under
     * double-checked locking.
     */
    private static volatile LowerCallbackHigher instance;

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static LowerCallbackHigher getInstance() {
        if (instance == null) {
            synchronized (LowerCallbackHigher.class) {
                if (instance == null) {
                    instance = new LowerCallbackHigher();
                }
            }
        }
        return instance;
    }

    /**
     * Plain ArrayLists with no locking; adding the same listener twice makes it called twice, and
     * remove drops only the first match.
     */
    private final List<BluetoothConnectionListener> bluetoothConnectionListeners = new ArrayList<>();
    private List<BluetoothHfpCallStateListener> hfpCallStateListeners = new ArrayList<>();
    private final List<ScoChangedListener> mScoChangedListeners = new ArrayList<>();
    private final List<CallLogChangedListener> mCallLogChangedListeners = new ArrayList<>();
    private final List<ContactDownloadProgressChangedListener> mContactDownloadProgressChangedListeners = new ArrayList<>();
    private final List<ContactsReadyListener> mContactsReadyListeners = new ArrayList<>();
    private final List<BluetoothDeviceChangedListener> mBluetoothDeviceChangedListeners = new ArrayList<>();
    private final List<BluetoothPowerChangedListener> mBluetoothPowerChangedListeners = new ArrayList<>();
    private final List<ServiceConnectionListener> mServiceConnectionListeners = new ArrayList<>();
    private final List<ContactsSwitchChangedListener> mContactsSwitchChangedListeners = new ArrayList<>();
    private final List<AclDisconnectedReasonListener> mAclDisconnectedReasonListeners = new ArrayList<>();

    /**
     * Clears the lists named below; the instance itself stays, so later getInstance calls return
     * this same object with those lists empty.
     */
    public void destroy() {
        bluetoothConnectionListeners.clear();
        hfpCallStateListeners.clear();
        mScoChangedListeners.clear();
        mCallLogChangedListeners.clear();
        mContactDownloadProgressChangedListeners.clear();
        mContactsReadyListeners.clear();
        mBluetoothDeviceChangedListeners.clear();
        mBluetoothPowerChangedListeners.clear();
        mServiceConnectionListeners.clear();
    }

    /**
     * Calls each connection listener in the order added, on the caller's thread. A listener must
     * not add or remove connection listeners during the call, or the ArrayList iterator throws
     * ConcurrentModificationException.
     */
    public void dispatchConnectionChanged(int profile, String address, int oldState, int newState) {
        for (BluetoothConnectionListener listener : bluetoothConnectionListeners) {
            listener.onConnectionChanged(profile, address, oldState, newState);
        }
    }

    /**
     * Same loop as dispatchConnectionChanged but for the connected-to-disconnected callback; the
     * states are passed through unchecked.
     */
    public void dispatchConnectionChangedFromConnectedToDisconnected(int profile, String address, int oldState, int newState) {
        for (BluetoothConnectionListener listener : bluetoothConnectionListeners) {
            listener.onConnectionChangedFromConnectedToDisconnected(profile, address, oldState, newState);
        }
    }

    /**
     * Counterpart for the disconnected-to-connected callback, with the same iteration rules.
     */
    public void dispatchConnectionChangedFromDisconnectedToConnected(int profile, String address, int oldState, int newState) {
        for (BluetoothConnectionListener listener : bluetoothConnectionListeners) {
            listener.onConnectionChangedFromDisconnectedToConnected(profile, address, oldState, newState);
        }
    }

    /**
     * Registers into the one list that all three dispatch methods iterate.
     */
    public void addHfpConnectionListener(BluetoothConnectionListener listener) {
        bluetoothConnectionListeners.add(listener);
    }

    public void removeHfpConnectionListener(BluetoothConnectionListener listener) {
        bluetoothConnectionListeners.remove(listener);
    }

    public void addHfpCallStateListener(BluetoothHfpCallStateListener hfpCallStateImpl) {
        hfpCallStateListeners.add(hfpCallStateImpl);
    }

    public void removeHfpCallStateListener(BluetoothHfpCallStateListener hfpCallStateImpl) {
        hfpCallStateListeners.remove(hfpCallStateImpl);
    }

    /**
     * Returns the live list, not a copy: changes a caller makes alter the registrations, and
     * iterating it while listeners are added or removed throws ConcurrentModificationException.
     */
    public List<BluetoothHfpCallStateListener> getHfpCallStateListeners() {
        return hfpCallStateListeners;
    }

    /**
     * Appends like an add method, so several listeners can be registered at once.
     */
    public void setScoChangedListener(ScoChangedListener listener) {
        mScoChangedListeners.add(listener);
    }

    public void removeScoChangedListener(ScoChangedListener listener) {
        mScoChangedListeners.remove(listener);
    }

    /**
     * Live list, with the same rules as getHfpCallStateListeners.
     */
    public List<ScoChangedListener> getScoChangedListeners() {
        return mScoChangedListeners;
    }

    public void addCallLogChangedListener(CallLogChangedListener listener) {
        mCallLogChangedListeners.add(listener);
    }

    public void removeCallLogChangedListener(CallLogChangedListener listener) {
        mCallLogChangedListeners.remove(listener);
    }

    public List<CallLogChangedListener> getCallLogChangedListeners() {
        return mCallLogChangedListeners;
    }

    public void addContactDownloadProgressChangedListener(ContactDownloadProgressChangedListener listener) {
        mContactDownloadProgressChangedListeners.add(listener);
    }

    public void removeContactDownloadProgressChangedListener(ContactDownloadProgressChangedListener listener) {
        mContactDownloadProgressChangedListeners.remove(listener);
    }

    public List<ContactDownloadProgressChangedListener> getContactDownloadProgressChangedListeners() {
        return mContactDownloadProgressChangedListeners;
    }

    /**
     * Appends rather than replaces, like setScoChangedListener.
     */
    public void setContactsReadyListener(ContactsReadyListener listener) {
        mContactsReadyListeners.add(listener);
    }

    public void removeContactsReadyListener(ContactsReadyListener listener) {
        mContactsReadyListeners.remove(listener);
    }

    public List<ContactsReadyListener> getContactsReadyListeners() {
        return mContactsReadyListeners;
    }

    /**
     * Appends rather than replaces, like setScoChangedListener.
     */
    public void setBtDeviceListChangedListener(BluetoothDeviceChangedListener listener) {
        mBluetoothDeviceChangedListeners.add(listener);
    }

    public void removeBtDeviceListChangedListener(BluetoothDeviceChangedListener listener) {
        mBluetoothDeviceChangedListeners.remove(listener);
    }

    /**
     * Live list, with the same rules as getHfpCallStateListeners.
     */
    public List<BluetoothDeviceChangedListener> getBtDevListChangedListeners() {
        return mBluetoothDeviceChangedListeners;
    }

    public void addBluetoothPowerChangedListener(BluetoothPowerChangedListener listener) {
        mBluetoothPowerChangedListeners.add(listener);
    }

    public void removeBluetoothPowerChangedListener(BluetoothPowerChangedListener listener) {
        mBluetoothPowerChangedListeners.remove(listener);
    }

    public List<BluetoothPowerChangedListener> getBluetoothPowerChangedListeners() {
        return mBluetoothPowerChangedListeners;
    }

    public void addServiceConnectionListener(ServiceConnectionListener listener) {
        mServiceConnectionListeners.add(listener);
    }

    public void removeServiceConnectionListener(ServiceConnectionListener listener) {
        mServiceConnectionListeners.remove(listener);
    }

    /**
     * Live list, with the same rules as getHfpCallStateListeners.
     */
    public List<ServiceConnectionListener> getServiceConnectionListeners() {
        return mServiceConnectionListeners;
    }

    public void addContactsSwitchChangedListener(ContactsSwitchChangedListener listener) {
        mContactsSwitchChangedListeners.add(listener);
    }

    public void removeContactsSwitchChangedListener(ContactsSwitchChangedListener listener) {
        mContactsSwitchChangedListeners.remove(listener);
    }

    public List<ContactsSwitchChangedListener> getContactsSwitchChangedListeners() {
        return mContactsSwitchChangedListeners;
    }

    /**
     * Live list, with the same rules as getHfpCallStateListeners.
     */
    public List<AclDisconnectedReasonListener> getAclDisconnectedReasonListeners() {
        return mAclDisconnectedReasonListeners;
    }

    public void addAclDisconnectedReasonListener(AclDisconnectedReasonListener listener) {
        mAclDisconnectedReasonListeners.add(listener);
    }

    /**
     * Removes the first registration equal to listener; does nothing if it was never added.
     */
    public void removeAclDisconnectedReasonListener(AclDisconnectedReasonListener listener) {
        mAclDisconnectedReasonListeners.remove(listener);
    }
}
