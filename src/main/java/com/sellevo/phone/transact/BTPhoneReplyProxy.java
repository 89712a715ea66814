/*
 * Holds a single process-wide object that subscribes one listener to the LowerCallbackHigher event
 * source and relays each event to every IBluetoothPhoneReply registered under a string module key.
 * The events cover HFP call state, connections, bonded and found device lists, call logs, contact
 * downloads, power, SCO, contacts-ready and contacts-switch changes. The first getInstance call
 * builds the object and subscribes the listener, registerReply and unregisterReply then add or
 * drop receivers, and destroyReply empties the receivers and unsubscribes. The only shared state
 * is the reply map, and one lock on that map covers both changes to it and every dispatch loop.
 * destroyReply leaves the cached instance set, so a later getInstance returns the same object,
 * which no longer receives events.
 */
package com.sellevo.phone.transact;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.sellevo.phone.aidl.IBluetoothPhoneReply;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bean.RemoteDevice;
import com.sellevo.phone.bt.barrot.LowerCallbackHigher;
import com.sellevo.phone.bt.common.BluetoothConnectionListener;
import com.sellevo.phone.bt.common.BluetoothDeviceChangedListener;
import com.sellevo.phone.bt.common.BluetoothHfpCallStateListener;
import com.sellevo.phone.bt.common.BluetoothPowerChangedListener;
import com.sellevo.phone.bt.common.CallLogChangedListener;
import com.sellevo.phone.bt.common.ContactDownloadProgressChangedListener;
import com.sellevo.phone.bt.common.ContactsReadyListener;
import com.sellevo.phone.bt.common.ContactsSwitchChangedListener;
import com.sellevo.phone.bt.common.ScoChangedListener;
import com.sellevo.phone.bt.context.App;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BTPhoneReplyProxy {

    /**
     * Declared volatile so that, under the double-checked locking in getInstance, another thread
     * that sees a non-null value also sees the fully built object with mBluetoothBack set.
     */
    private static volatile BTPhoneReplyProxy instance = null;
    /**
     * One listener object is used for every subscription, so destroyReply can remove exactly what
     * the constructor added by passing the same reference back.
     */
    private final BluetoothBack mBluetoothBack;

    private BTPhoneReplyProxy(Context context) {
        // A null context is rejected before getPackageName would be called on it.
        if (context == null) {
            throw new IllegalArgumentException("Your context is empty?.");
        }

        // The check uses the package of the app running this code, not the package of a later
        // caller. When it throws, getInstance propagates the exception and instance stays null, so
        // the next call tries construction again.
        if (isOutPhone(context.getPackageName())) {
            throw new IllegalArgumentException("Don't allow call the method out phone.");
        }

        // Subscriptions start here, so events flow from the first getInstance call on. Any event
        // that arrives before a reply is registered meets an empty map and is dropped.
        mBluetoothBack = new BluetoothBack();
        LowerCallbackHigher.getInstance().addHfpCallStateListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().addHfpConnectionListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().setBtDeviceListChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().addCallLogChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().addContactDownloadProgressChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().addBluetoothPowerChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().setScoChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().setContactsReadyListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().addContactsSwitchChangedListener(mBluetoothBack);
    }

    /**
     * The context only matters on the first successful call. After that, the argument is ignored,
     * even if it is null or comes from another package.
     */
    public static BTPhoneReplyProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (BTPhoneReplyProxy.class) {
                if (instance == null) {
                    instance = new BTPhoneReplyProxy(context);
                }
            }
        }
        return instance;
    }

    /**
     * Prohibit the callback using the interface method for the pre-installed app for non-projects.
     */
    private static boolean isOutPhone(String packageName) {
        // Only these three package names count as allowed. For example, "com.sellevo.phone.bt"
        // sets isPhone to true, the method returns false, and construction continues, while any
        // other name returns true and the constructor throws.
        boolean isPhone = App.equals(packageName, "com.sellevo.phone")
                || App.equals(packageName, "com.sellevo.phone.bt")
                || App.equals(packageName, "com.sellevo.virtual.phone");
        return !isPhone;
    }

    /**
     * A second registration under the same classModule replaces the earlier reply, so each module
     * key maps to at most one receiver.
     */
    public void registerReply(final String classModule, final IBluetoothPhoneReply reply) {
        mBluetoothBack.registerReply(classModule, reply);
    }

    /**
     * Removing a key that is not present does nothing. Replies are addressed only by their module
     * key, never by the reply object.
     */
    public void unregisterReply(final String classModule) {
        mBluetoothBack.unregisterReply(classModule);
    }

    /**
     * The map is emptied before the listener is unsubscribed, so an event that arrives between the
     * two steps reaches no reply. The instance field is not reset here.
     */
    public void destroyReply() {
        mBluetoothBack.clearReply();
        LowerCallbackHigher.getInstance().removeHfpCallStateListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeHfpConnectionListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeBtDeviceListChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeCallLogChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeContactDownloadProgressChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeBluetoothPowerChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeScoChangedListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeContactsReadyListener(mBluetoothBack);
        LowerCallbackHigher.getInstance().removeContactsSwitchChangedListener(mBluetoothBack);
    }

    /**
     * Declared static, so it keeps no reference to the enclosing proxy. All nine listener
     * interfaces share this one object and its single reply map.
     */
    private static final class BluetoothBack implements BluetoothConnectionListener, CallLogChangedListener,
            ContactDownloadProgressChangedListener, ContactsSwitchChangedListener,
            BluetoothDeviceChangedListener, BluetoothHfpCallStateListener,
            ContactsReadyListener, BluetoothPowerChangedListener, ScoChangedListener {

        /**
         * Keyed by module name. ConcurrentHashMap rejects null keys and values with
         * NullPointerException, so a null module or reply passed to registerReply is never stored.
         * The try/catch there only prints that exception.
         */
        private final Map<String, IBluetoothPhoneReply> mPhoneReplyProxys = new ConcurrentHashMap<>();

        private void registerReply(String classModule, IBluetoothPhoneReply reply) {
            // Locking on the map serializes changes with the dispatch loops. A registerReply call
            // made during a dispatch waits until every reply has been called.
            synchronized (mPhoneReplyProxys) {
                try {
                    mPhoneReplyProxys.put(classModule, reply);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void unregisterReply(String classModule) {
            synchronized (mPhoneReplyProxys) {
                try {
                    mPhoneReplyProxys.remove(classModule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void clearReply() {
            synchronized (mPhoneReplyProxys) {
                try {
                    mPhoneReplyProxys.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionChanged(int profile, String address, int previousState, int newState) {
            // The lock is held while each reply is called, so one slow reply delays the rest and
            // also blocks registration until it returns.
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            // The per-reply try keeps going after a failing receiver, such as one
                            // whose remote side has died, so the remaining replies still get the
                            // event. The outer catch covers errors from the loop itself.
                            try {
                                item.onConnectionChanged(profile, address, previousState, newState);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Intermediate call-log progress is not forwarded. Replies hear only about the finished
         * download, through onCallLogDownloadFinish.
         */
        @Override
        public void onCallLogProgress(int cur, int total) {

        }

        @Override
        public void onCallLogDownloadFinish() {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // A finished call-log download is reported as onCallLogsChanged
                                // with a constant true. This listener passes no other value.
                                item.onCallLogsChanged(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Contact download progress counts are dropped here, just like call-log progress.
         */
        @Override
        public void onContactDownloadProgressChanged(int cur, int total) {

        }

        @Override
        public void onContactDownloadFinish() {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // A finished contact download becomes onContactsChanged(true) for
                                // every reply.
                                item.onContactsChanged(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onContactsSwitchChanged(int state) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // The raw state integer is passed through unchanged, so its
                                // meaning comes from the event source.
                                item.onContactsSwitchChanged(state);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBluetoothDeviceBondListChanged(List<RemoteDevice> list) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // The same list object is handed to each reply in turn, and no
                                // copy is made here.
                                item.onBluetoothDeviceBondListChanged(list);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBluetoothDeviceFoundListChanged(List<RemoteDevice> list) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // Found-device lists are relayed the same way as bonded lists,
                                // with one shared list instance per event.
                                item.onBluetoothDeviceFoundListChanged(list);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBluetoothDeviceFoundFinish() {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                item.onBluetoothDeviceDiscoveryCompleted();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onContactCallingAndThirdTerminated(CallContact calling, CallContact terminated) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // Both contacts are passed through in the order received, with the
                                // still-calling contact first and the terminated one second.
                                item.onContactCallingAndThirdTerminated(calling, terminated);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onThirdContactCallingAndContactTerminated(CallContact termed, CallContact thirdCalling) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // Argument order is reversed compared with
                                // onContactCallingAndThirdTerminated: here the terminated contact
                                // comes first.
                                item.onThirdContactCallingAndContactTerminated(termed, thirdCalling);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBothContactCall(int combination, CallContact contactCall, CallContact thirdCall) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // The combination value is passed through unchanged, next to both
                                // contacts.
                                item.onBothContactCall(combination, contactCall, thirdCall);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBothCallTerminated(CallContact contactCall, CallContact thirdCall) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // Both ended calls are relayed together in one callback rather
                                // than as two events.
                                item.onBothCallTerminated(contactCall, thirdCall);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onContactsReady(BluetoothDevice device) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // Only the device address is sent on, as onPbapConnected.
                                // getAddress is called once per reply, so a null device throws
                                // inside the per-reply try for each receiver, and no reply is
                                // notified.
                                item.onPbapConnected(device.getAddress());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPowerChanged(int state) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // The power state reaches replies as onLocalDevicePowerChanged,
                                // with the integer unchanged.
                                item.onLocalDevicePowerChanged(state);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onScoChanged(boolean switchOn) {
            synchronized (mPhoneReplyProxys) {
                try {
                    Collection<IBluetoothPhoneReply> collection = mPhoneReplyProxys.values();
                    for (IBluetoothPhoneReply item : collection) {
                        if (item != null) {
                            try {
                                // The SCO on/off flag is forwarded as is, to every registered
                                // reply.
                                item.onScoChanged(switchOn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
