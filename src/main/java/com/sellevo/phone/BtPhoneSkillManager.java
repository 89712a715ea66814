/*
 * Deprecated singleton facade for a Bluetooth phone service. Most of its methods forward straight
 * to BTPhoneManagerProxy and return its result unchanged. register puts a reply adapter into the
 * shared DefaultEntity list, re-attaches that entity's event listeners and then asks the proxy for
 * its binder. unregister closes the binder, removes the adapter and detaches the entity. The
 * call-log helpers read the whole log and scan it in list order: they either return the first
 * matching entry as a CallContact or push each missed entry to every registered adapter.
 */
package com.sellevo.phone;

import android.content.Context;

import com.sellevo.phone.adapter.BtRespondAdapter;
import com.sellevo.phone.adapter.DefaultEntity;
import com.sellevo.phone.adapter.IBluetoothPhoneReplyAdapter;
import com.sellevo.phone.bean.BtCallLog;
import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bt.common.Const;
import com.sellevo.phone.tracker.Log;
import com.sellevo.phone.transact.BTPhoneManagerProxy;

import java.util.List;

@Deprecated
public class BtPhoneSkillManager {
    private static final String TAG = BtPhoneSkillManager.class.getSimpleName();
    private BtPhoneSkillManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches Wrapper, and JVM class
     * initialisation makes that happen once, even across threads.
     */
    private static final class Wrapper {
        private static final BtPhoneSkillManager INSTANCE = new BtPhoneSkillManager();
    }
    public static BtPhoneSkillManager getInstance() {
        return Wrapper.INSTANCE;
    }
    @Deprecated
    public void register(Context context, String key, BtRespondAdapter adapter) {
        // The key is only logged; the adapter, being an IBluetoothPhoneReplyAdapter, goes to the
        // private overload.
        Log.w(TAG, "register: fit the lower api which need the key=" + key);
        register(context, adapter);
    }
    private void register(Context context, IBluetoothPhoneReplyAdapter adapter) {
        // The adapter is added before the binder is requested, so it is already in the list when
        // connection callbacks are forwarded. The first DefaultEntity.getInstance call attaches
        // the entity to LowerCallbackHigher, and attach does it again after an unregister.
        DefaultEntity.getInstance().addBluetoothPhoneReplyAdapter(adapter);
        DefaultEntity.getInstance().attach();
        BTPhoneManagerProxy.getInstance().getBinderProxy(context);
    }
    public void unregister(Context context, IBluetoothPhoneReplyAdapter adapter) {
        // destroy detaches the shared entity from every event source until the next register
        // attaches it again.
        BTPhoneManagerProxy.getInstance().closeBinderProxy(context);
        final DefaultEntity defaultEntity = DefaultEntity.getInstance();
        defaultEntity.removeBluetoothPhoneReplyAdapter(adapter);
        defaultEntity.destroy();
    }


    public List<BtSearcherContact> getContacts() {
        return BTPhoneManagerProxy.getInstance().getContacts();
    }

    /**
     * Returns whatever list the proxy gives; from and to are passed through without checks.
     */
    public List<BtSearcherContact> getContacts(int from, int to) {
        return BTPhoneManagerProxy.getInstance().getContacts(from, to);
    }

    public int getContactsSize() {
        return BTPhoneManagerProxy.getInstance().getContactsSize();
    }

    public List<BtCallLog> getCallLogs(int from, int to) {
        return BTPhoneManagerProxy.getInstance().getCallLogs(from, to);
    }

    public int getCallLogSize() {
        return BTPhoneManagerProxy.getInstance().getCallLogsSize();
    }


    /**
     * =======================main logic api start==================================
     */
    public boolean dial(String number) {
        return BTPhoneManagerProxy.getInstance().dialByNumber(number);
    }
    public boolean answerCall() {
        return BTPhoneManagerProxy.getInstance().acceptCall(0);
    }
    public boolean cancelCall() {
        // Passes a null contact and 0 together with the Const.TERMINATE_CALL_FOR_ALL value, and
        // returns the proxy's boolean.
        return BTPhoneManagerProxy.getInstance().terminateCall(null, 0, Const.TERMINATE_CALL_FOR_ALL);
    }
    public boolean rejectCall() {
        return BTPhoneManagerProxy.getInstance().rejectCall();
    }
    public boolean isBtCall() {
        return BTPhoneManagerProxy.getInstance().isBluetoothCalling();
    }
    public int getBtConnection() {
        return BTPhoneManagerProxy.getInstance().getConnectionState(null);
    }
    /**
     * =======================main logic api end==================================
     */


    /**
     * =======================extra sub api start==================================
     */
    public CallContact getLastIncomingCall() {
        CallContact call = null;
        // The size is read first and used as the upper bound, so the range 0..size asks for the
        // whole log; a null list makes the method return null.
        final List<BtCallLog> callLogs = BTPhoneManagerProxy.getInstance().getCallLogs(0, BTPhoneManagerProxy.getInstance().getCallLogsSize());
        if (callLogs != null) {
            for (BtCallLog b : callLogs) {
                // Entries are taken in list order, so for [outgoing, missed, incoming] the missed
                // entry wins; an empty list, or one with only outgoing entries, returns null.
                if(b.type == BtCallLog.CALLLOG_TYPE_INCOMING || b.type == BtCallLog.CALLLOG_TYPE_MISSED) {
                    //incoming and miss
                } else {
                    continue;
                }
                Log.w(TAG, "getLastIncomingCall->b=" + b);
                // The result carries only the name and number from the log entry, with the IDERROR
                // id and TERMINATED state.
                call = new CallContact(CallContact.IDERROR, CallContact.CALL_STATE_TERMINATED, b.name, b.number);
                break;
            }
        }
        return call;
    }

    public CallContact getLastOutgoingCall() {
        CallContact call = null;
        final List<BtCallLog> callLogs = BTPhoneManagerProxy.getInstance().getCallLogs(0, BTPhoneManagerProxy.getInstance().getCallLogsSize());
        if (callLogs != null) {
            for (BtCallLog b : callLogs) {
                // Logs every entry visited, including the non-outgoing ones skipped before the
                // first outgoing match.
                Log.w(TAG, "getLastOutgoingCall->b=" + b);
                if(b.type == BtCallLog.CALLLOG_TYPE_OUTGOING) {
                    //outgoing
                } else {
                    continue;
                }
                call = new CallContact(CallContact.IDERROR, CallContact.CALL_STATE_TERMINATED, b.name, b.number);

                break;
            }
        }
        return call;
    }

    public boolean openBtPhoneBtSettings() {
        return BTPhoneManagerProxy.getInstance().sayOpenSettings();
    }

    public boolean openBtPhoneContacts() {
        return BTPhoneManagerProxy.getInstance().sayOpenContacts();
    }

    public boolean openBtPhoneDialpad() {
        return BTPhoneManagerProxy.getInstance().sayOpenDialpad();
    }

    //get isContactsSwitchOn status.
    public boolean isContactsSwitchOn() {
        return BTPhoneManagerProxy.getInstance().isContactsSwitchOn();
    }

    //get isContactsDownloading status.
    public boolean isContactsDownloading() {
        return BTPhoneManagerProxy.getInstance().isContactsDownloading();
    }

    public boolean notifyIncomingTtsPlayFinish(boolean isFinish) {
        // Returns false for any argument without calling the proxy.
        return false;
    }

    public void requestMissCalls() {
        final List<BtCallLog> callLogs = BTPhoneManagerProxy.getInstance().getCallLogs(0, BTPhoneManagerProxy.getInstance().getCallLogsSize());
        if (callLogs != null) {
            CallContact call = null;
            for (BtCallLog b : callLogs) {
                // Each missed entry yields its own CallContact, so three missed entries mean three
                // callbacks per adapter, in list order.
                if(b.type == BtCallLog.CALLLOG_TYPE_MISSED) {
                    call = new CallContact(CallContact.IDERROR, CallContact.CALL_STATE_TERMINATED, b.name, b.number);
                } else {
                    continue;
                }
                // This is DefaultEntity's list field itself, read again for every missed entry.
                List<IBluetoothPhoneReplyAdapter> adapters = DefaultEntity.getInstance().getBluetoothPhoneReplyAdapters();
                for (IBluetoothPhoneReplyAdapter manager : adapters) {
                    // Null entries are skipped; an exception from one adapter is logged and the
                    // loop moves on to the next adapter.
                    if (manager != null) {
                        try {
                            manager.onMissContactItemFetched(call);
                        } catch (Exception e) {
                            Log.e(TAG, "onMissContactItemFetched has a inner api error of system. ", e);
                        }
                    }
                }

            }

        }
    }
    /**
     * =======================extra sub api end==================================
     */
}
