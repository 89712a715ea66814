/*
 * Deprecated process-wide dispatcher that listens to LowerCallbackHigher for service binding, HFP
 * call state, HFP connection, call-log, contact-download and Bluetooth power events. It re-sends
 * these to every adapter in its list, in registration order. Call-state events become a pair
 * callback followed by one or two single-state callbacks, and one event type may first trigger an
 * incoming-call TTS request. attach and destroy add and remove the six listeners, guarded by
 * mAttached, while BtPhoneSkillManager fills and reads the adapter list. A RemoteException from
 * one adapter is printed and the loop carries on with the rest.
 */
package com.sellevo.phone.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bt.barrot.LowerCallbackHigher;
import com.sellevo.phone.bt.common.BluetoothConnectionListener;
import com.sellevo.phone.bt.common.BluetoothHfpCallStateListener;
import com.sellevo.phone.bt.common.BluetoothPowerChangedListener;
import com.sellevo.phone.bt.common.CallLogChangedListener;
import com.sellevo.phone.bt.common.ContactDownloadProgressChangedListener;
import com.sellevo.phone.bt.common.ServiceConnectionListener;
import com.sellevo.phone.bt.context.App;
import com.sellevo.phone.tracker.Log;
import com.sellevo.phone.transact.BTPhoneManagerProxy;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class DefaultEntity implements ServiceConnectionListener, BluetoothConnectionListener,
        BluetoothHfpCallStateListener, BluetoothPowerChangedListener, ContactDownloadProgressChangedListener, CallLogChangedListener {

    /**
     * Gates most log lines here; the contact-progress flag below is separate and off, so that
     * callback logs nothing.
     */
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_CONTACTS_PROGRESS = false;//通讯录同步获得数据过多（这里建议使用存储的数据）
    private static final String TAG = DefaultEntity.class.getSimpleName();
    /**
     * Runs once per process through the holder class. destroy must remove exactly the six
     * listeners that attach adds.
     */
    private DefaultEntity() {
        // Field initialisers run before this body despite their later position, so mAttached is
        // already false and the adapter list exists when attach runs.
        attach();
    }
    /**
     * Holder idiom: the first getInstance call builds the entity, and with it attaches the
     * listeners, exactly once.
     */
    private static final class Wrapper {
        private static final DefaultEntity INSTANCE = new DefaultEntity();
    }
    public static final DefaultEntity getInstance() {
        return Wrapper.INSTANCE;
    }
    // True while the six listeners are added: set by attach, cleared by destroy.
    private boolean mAttached = false;

    /**
     * getInstance does not undo this: the constructor does not run again, so the listeners stay
     * removed until attach adds them back.
     */
    public final void destroy() {
        // Cleared before the removals so that the next attach passes its guard and adds all six
        // listeners again.
        mAttached = false;
        LowerCallbackHigher.getInstance().removeServiceConnectionListener(this);

        //hfp call state api.
        LowerCallbackHigher.getInstance().removeHfpCallStateListener(this);

        //hfp connection state api.
        LowerCallbackHigher.getInstance().removeHfpConnectionListener(this);

        //call log changed listener.
        LowerCallbackHigher.getInstance().removeCallLogChangedListener(this);

        //contact downloading listener.
        LowerCallbackHigher.getInstance().removeContactDownloadProgressChangedListener(this);

        //bluetooth power state.
        LowerCallbackHigher.getInstance().removeBluetoothPowerChangedListener(this);
    }

    /**
     * Adds the six listeners, first from the constructor and again after destroy; does nothing
     * while they are still added.
     */
    public final void attach() {
        // On the first register the constructor has just attached, so the attach in register
        // returns here and no listener is added twice.
        if (mAttached) return;
        mAttached = true;
        //service client connect api.
        LowerCallbackHigher.getInstance().addServiceConnectionListener(this);

        //hfp call state api.
        LowerCallbackHigher.getInstance().addHfpCallStateListener(this);

        //hfp connection state api.
        LowerCallbackHigher.getInstance().addHfpConnectionListener(this);

        //call log changed listener.
        LowerCallbackHigher.getInstance().addCallLogChangedListener(this);

        //contact downloading listener.
        LowerCallbackHigher.getInstance().addContactDownloadProgressChangedListener(this);

        //bluetooth power state.
        LowerCallbackHigher.getInstance().addBluetoothPowerChangedListener(this);
    }

    //definition adapter sets.
    private final List<IBluetoothPhoneReplyAdapter> mBluetoothPhoneReplyAdapters = new ArrayList<>();

    //provide bluetooth phone reply latest adapter.
    public void addBluetoothPhoneReplyAdapter(IBluetoothPhoneReplyAdapter listener) {
        // There is no duplicate check: an adapter added twice gets every event twice, and each
        // remove drops only its first entry, as List.remove(Object) does.
        mBluetoothPhoneReplyAdapters.add(listener);
    }

    //provide bluetooth phone reply remove adapter.
    public void removeBluetoothPhoneReplyAdapter(IBluetoothPhoneReplyAdapter listener) {
        mBluetoothPhoneReplyAdapters.remove(listener);
    }

    public List<IBluetoothPhoneReplyAdapter> getBluetoothPhoneReplyAdapters() {
        // The field itself is returned, not a copy, so callers iterate the same list that the
        // event handlers use.
        return mBluetoothPhoneReplyAdapters;
    }

    //provide bluetooth phone adapter high api with service client connection.
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        if (DEBUG) Log.d(TAG, "onServiceConnected name=" + className + ", service=" + service);
        // Adapters are called in the order they were added.
        for (IBluetoothPhoneReplyAdapter callBack : mBluetoothPhoneReplyAdapters) {
            try {
                callBack.onServiceConnected(className, service);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        if (DEBUG) Log.d(TAG, "onServiceDisconnected name=" + className);
        for (IBluetoothPhoneReplyAdapter callBack : mBluetoothPhoneReplyAdapters) {
            try {
                callBack.onServiceDisconnected(className);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBinderDied(ComponentName className) {
        if (DEBUG) Log.d(TAG, "onBinderDied name=" + className);
        for (IBluetoothPhoneReplyAdapter callBack : mBluetoothPhoneReplyAdapters) {
            // A dead binder is reported twice to each adapter, as onBindingDied and then
            // onNullBinding, each in its own try so that a failure in the first does not skip the
            // second.
            try {
                callBack.onBindingDied(className);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                callBack.onNullBinding(className);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionChanged(int profile, String current, int previous, int state) {
        if (DEBUG) Log.d(TAG, "onHfpConnectionChanged state=" + state);
        for (IBluetoothPhoneReplyAdapter adapter : mBluetoothPhoneReplyAdapters) {
            try {
                // Only STATE_CONNECTED maps to true; connecting, disconnecting and disconnected
                // all report false, and profile, current and previous are ignored.
                adapter.onBtConnectionChanged(state == BluetoothProfile.STATE_CONNECTED);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //different state link and cast state.
    @Override
    public void onContactCallingAndThirdTerminated(CallContact contact, CallContact thirdContact) {
        if (DEBUG) Log.d(TAG, "onContactCallingAndThirdTerminated contact=" + contact + ", thirdContact=" + thirdContact);
        for (IBluetoothPhoneReplyAdapter adapter : mBluetoothPhoneReplyAdapters) {
            // Both contacts must be non-null whenever an adapter is registered, since getState is
            // called on them inside the loop; with no adapters neither is touched.
            final int state1 = contact.getState();
            final int state2 = thirdContact.getState();
            // Of the handlers here, only this one can lead to a TTS request, and that request goes
            // out before the call-state callbacks for the same adapter.
            considerIncoming(contact, adapter, state1, state2);

            //不管是not callstate 还是ok callstate都通知回去
            considerThirdContact(contact, thirdContact, adapter, state1, state2);

        }
    }
    //different state link and cast state.
    @Override
    public void onThirdContactCallingAndContactTerminated(CallContact contact, CallContact thirdContact) {
        if (DEBUG) Log.d(TAG, "onThirdContactCallingAndContactTerminated contact=" + contact + ", thirdContact=" + thirdContact);
        for (IBluetoothPhoneReplyAdapter adapter : mBluetoothPhoneReplyAdapters) {
            final int state1 = contact.getState();
            final int state2 = thirdContact.getState();

            // There is no TTS check here; each adapter gets the pair callback and then the
            // single-state callbacks chosen by considerOneWay.
            considerThirdContact(contact, thirdContact, adapter, state1, state2);
        }
    }
    //different state link and cast state.
    @Override
    public void onBothContactCall(int activeHoldingCall, CallContact contact, CallContact thirdContact) {
        if (DEBUG) Log.d(TAG, "onBothContactCall contact=" + contact + ", thirdContact=" + thirdContact);
        for (IBluetoothPhoneReplyAdapter adapter : mBluetoothPhoneReplyAdapters) {
            final int state1 = contact.getState();
            final int state2 = thirdContact.getState();

            considerThirdContact(contact, thirdContact, adapter, state1, state2);
        }
    }
    //different state link and cast state.
    @Override
    public void onBothCallTerminated(CallContact contact, CallContact thirdContact) {
        if (DEBUG) Log.d(TAG, "onBothCallTerminated contact=" + contact + ", thirdContact=" + thirdContact);
        for (IBluetoothPhoneReplyAdapter adapter : mBluetoothPhoneReplyAdapters) {
            final int state1 = contact.getState();
            final int state2 = thirdContact.getState();
            // Even with both calls over, considerOneWay still delivers two single-state callbacks
            // when both states are TERMINATED.
            considerThirdContact(contact, thirdContact, adapter, state1, state2);
        }
    }

    @Override
    public void onPowerChanged(int powerState) {
        if (DEBUG) Log.d(TAG, "onPowerChanged powerState=" + powerState);
        for (IBluetoothPhoneReplyAdapter callBack : mBluetoothPhoneReplyAdapters) {
            // Only STATE_OFF reaches adapters, as a disconnect; STATE_ON and the turning states
            // produce no callback.
            if (powerState == BluetoothAdapter.STATE_OFF) {
                try {
                    callBack.onBtConnectionChanged(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onContactDownloadProgressChanged(int progress, int countContacts) {
        // Progress is never forwarded to adapters; they hear about contacts only when the download
        // finishes.
        if(DEBUG_CONTACTS_PROGRESS) {
            Log.d(TAG, "onContactDownloadProgressChanged progress=" + progress + ", countContacts=" + countContacts);
        }
    }

    @Override
    public void onContactDownloadFinish() {
        if (DEBUG) Log.d(TAG, "onContactDownloadFinish");
        for (IBluetoothPhoneReplyAdapter callBack : mBluetoothPhoneReplyAdapters) {
            try {
                // Always true here, since this is sent only when the download finishes.
                callBack.onContactsChanged(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCallLogProgress(int progress, int count) {
        // Call-log progress stays local; adapters are told only on finish, below.
        if (DEBUG) Log.d(TAG, "onCallLogProgress count=" + progress + ", download=" + count);
    }

    @Override
    public void onCallLogDownloadFinish() {
        if (DEBUG) Log.d(TAG, "onCallLogDownloadFinish");
        for (IBluetoothPhoneReplyAdapter callBack : mBluetoothPhoneReplyAdapters) {
            try {
                callBack.onCallLogsChanged(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void considerIncoming(CallContact contact, IBluetoothPhoneReplyAdapter adapter, int state1, int state2) {
        //检测到incomingvoice是开着的
        if(BTPhoneManagerProxy.getInstance().isIncomingVoiceBroadcastSwitchOn()) {
            // Example: contact INCOMING with the third line TERMINATED asks for TTS; contact
            // INCOMING with any other third state, or any non-INCOMING contact, only logs.
            boolean isIncomingByOnlyOneContact = state1 == CallContact.CALL_STATE_INCOMING && state2 == CallContact.CALL_STATE_TERMINATED;
            if (isIncomingByOnlyOneContact) {
                final String number = contact.getNumber();
                final boolean isContactsSwitchOn = BTPhoneManagerProxy.getInstance().isContactsSwitchOn();
                String name;
                // With the contacts switch off, the number is spoken. With it on, the contact name
                // is used unless it matches either of the two placeholder strings below, in which
                // case the number is used.
                if(isContactsSwitchOn) {
                    final String unknown2 = "未知";
                    final String unknown = "Unknown";
                    if (App.equals(contact.getName(), unknown2) || App.equals(contact.getName(), unknown)) {
                        name = contact.getNumber();
                    } else {
                        name = contact.getName();
                    }
                } else {
                    name = number;
                }
                if (DEBUG) {
                    Log.d(TAG, "considerIncoming onPlayIncomingTts name" + name + ", number=" + number + ", isContactsSwitchOn=" + isContactsSwitchOn);
                }
                try {
                    adapter.onPlayIncomingTts(name, number);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                if (DEBUG) {
                    Log.d(TAG, "considerIncoming is not need onPlayIncomingTts on current state combination.");
                }
            }
        } else {
            if (DEBUG) {
                Log.d(TAG, "considerIncoming isIncomingVoiceBroadcastSwitchOn false.");
            }
        }
    }

    private void considerThirdContact(CallContact contact, CallContact thirdContact, IBluetoothPhoneReplyAdapter adapter, int state1, int state2) {
        try {
            // The pair callback always comes first; if it throws RemoteException, the single-state
            // callbacks for this adapter are skipped.
            adapter.onCallStateChanged(contact, thirdContact);

            considerOneWay(contact, thirdContact, adapter, state1, state2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //不管是not callstate 还是ok callstate都通知回去
    private void considerOneWay(CallContact contact, CallContact thirdContact, IBluetoothPhoneReplyAdapter adapter, int state1, int state2) {
        // The first contact whose state is not TERMINATED is reported: state1 INCOMING gives one
        // call with contact, and state1 TERMINATED with state2 not TERMINATED gives one call with
        // thirdContact.
        if (state1 != CallContact.CALL_STATE_TERMINATED) {
            try {
                adapter.onCallStateChanged(state1, contact);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (state2 != CallContact.CALL_STATE_TERMINATED) {
            //回传state2 给第三方
            try {
                adapter.onCallStateChanged(state2, thirdContact);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            //回传state2 给第三方
            try {
                // When both are TERMINATED, the third contact is reported first and then the first
                // contact, so an adapter sees two terminated callbacks.
                adapter.onCallStateChanged(state2, thirdContact);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //回传state1 给first
            try {
                adapter.onCallStateChanged(state1, contact);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
