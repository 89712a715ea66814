/*
 * Shared constants: settings keys and their values, launch-target strings, call-termination
 * selectors, profile ids and feature switches. Besides BT_SYNC_CONTACTS_URI, only
 * SYNC_REMOTE_CONTACTS_EVERY_TIME is computed at runtime. It comes from a global setting read once
 * in the static block. setSyncRemoteContactsEveryTime writes that setting, but only when given the
 * matching code string.
 */
package com.sellevo.phone.bt.common;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

import com.sellevo.phone.bt.context.App;
import com.sellevo.phone.bt.context.ThreadAdapter;
import com.sellevo.phone.tracker.Log;

public final class Const {

    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;

    public static final String VOICE_NOTIFY_STATUS = "VoiceNotifyStatus";
    public static final String SWITCH_OF_DOWNLOADING = "switch_of_downloading";
    public static final String BT_SYNC_CONTACTS = "bt_sync_contacts";
    /**
     * Content URI of the BT_SYNC_CONTACTS system setting, resolved at class load without needing a
     * Context.
     */
    public static final Uri BT_SYNC_CONTACTS_URI = Settings.System.getUriFor(BT_SYNC_CONTACTS);

    public static final String BTPHONE_ACTIVE = "btphone_active";
    public static final int BTPHONE_NO_CALL = 0;
    public static final int BTPHONE_CALL = 1;

    public static final int TERMINATE_CALL_FOR_ID = 0;
    public static final int TERMINATE_CALL_FOR_ACTIVE = 1;
    public static final int TERMINATE_CALL_FOR_ALL = 2;

    public static final String OPEN_BTPHONE_TYPE = "OPEN_BTPHONE_TYPE";
    public static final String OPEN_BTPHONE_BTSETTINGS = "OPEN_BTPHONE_BTSETTINGS";
    public static final String OPEN_BTPHONE_CONTACTS = "OPEN_BTPHONE_CONTACTS";
    public static final String OPEN_BTPHONE_DIALPAD = "OPEN_BTPHONE_DIALPAD";

    public static final String NON_NUMBER = "non_number";

    /**
     * The private names keep the platform profile names beside the numbers, and the public ACCESS_
     * aliases are what other code compares against: HFP is 16, A2DP is 11 and PBAP is 17.
     */
    private static final int A2DP_SINK = 11;
    private static final int HEADSET_CLIENT = 16;
    private static final int PBAP_CLIENT = 17;
    public static final int ACCESS_HFP = HEADSET_CLIENT; // 16
    public static final int ACCESS_A2DP = A2DP_SINK; // 11
    public static final int ACCESS_PBAP = PBAP_CLIENT; // 17

    public static final String BT_CONNECTABLE = "bt_connectable";// 0-off, 1-on
    public static final int BT_CONNECT_ENABLE = 1;
    public static final int BT_CONNECT_DISABLE = 0;
    
    /**
     * Compile-time feature switches: as static final booleans, any branch guarded by one is fixed
     * at build time, unlike SYNC_REMOTE_CONTACTS_EVERY_TIME, which is set at class load.
     */
    public static final boolean USE_STREAM = true;
    // tencent matrix.
    public static final boolean DEBUG_USE_TENCENT_MATRIX = false;

    // display contact profile
    public static final boolean DEBUG_EMPTY_UI_CALLER = false;

    // use change window focus
    public static final boolean USE_WINDOW_FOCUS = true;

    // should use for app
    public static final boolean USE_HANDLER_THREAD = true;

    // use finish or start anim
    public static final boolean USE_FINISH_OR_START_ANIM = false;

    public static final boolean TODO_FAST_RETRY = false;

    // don't consider tbox remove bt phone order
    public static final boolean DONT_CONSIDER_TBOX_STATE = false;

    public static final boolean DEBUG_PROGRESS = false;

    public static final boolean USE_SYNCING_CONTACTS = true;

    public static final boolean SYNC_REMOTE_CONTACTS_EVERY_TIME;
    private static final String SYNC_REMOTE_CONTACTS_EVERY_TIME_KEY = "sync_remote_contacts_every_time_key";
    private static final String OPEN_SYNC_REMOTE_CONTACTS_EVERY_TIME = "*#*#*#*#5934439582";

    public static final boolean USE_BT_PHONE_WORKER = false;

    public static final boolean REJECT_CALLER_ADD = true;

    public static final boolean USE_CONTACTS_READY_TOAST_DIALOG = true;

    public static final boolean USE_TOAST_CONTACT_DOWNLOADING = false;

    public static final boolean USE_HAND_UP_DIRECTLY = true;

    public static final boolean USE_INSERT_BY_ITEM = false;

    public static final boolean REMOTE_TERMINATED_RECONNECT = false;
    
    public static final boolean USE_NULL_ACTIVITY_NOTIFY_UI_MODE_CHANGED = false;

    static {
        // Reads the global setting once at class load: a stored 0 or a missing key gives false,
        // any other value gives true. If reading throws, the flag defaults to true. One such case
        // is App's context not yet being set when Const is first loaded, since getContentResolver
        // is then called on null.
        boolean ret;
        try {
            ContentResolver r = App.getAppContext().getContentResolver();
            int status = Settings.Global.getInt(r, SYNC_REMOTE_CONTACTS_EVERY_TIME_KEY, 0);
            ret = status != 0;
        } catch (Exception e){
            ret = true;
            Log.e(Log.DEFAULT_TAG, "SYNC_REMOTE_CONTACTS_EVERY_TIME_KEY", e);
        }
        SYNC_REMOTE_CONTACTS_EVERY_TIME = ret;
    }

    /**
     * @param match  是否与可匹配的字符串一致
     * @param status 0: disable, 其他: enabled
     * @param msg 该切换完成后需要发通知的Runnable
     */
    public static final void setSyncRemoteContactsEveryTime(final String match, final int status, final Runnable msg) {
        // Any other match string leaves the setting untouched, and msg is never posted.
        if (!OPEN_SYNC_REMOTE_CONTACTS_EVERY_TIME.equals(match)) return;
        try {
            ContentResolver r = App.getAppContext().getContentResolver();
            // The written value is only read by the static block, so
            // SYNC_REMOTE_CONTACTS_EVERY_TIME keeps its loaded value until the class loads again
            // in a new process. msg runs on the main thread only when the write reports success. A
            // thrown exception, such as a denied write to global settings, is only logged.
            boolean result = Settings.Global.putInt(r, SYNC_REMOTE_CONTACTS_EVERY_TIME_KEY, status);
            if (result) ThreadAdapter.getMainHandler().post(msg);
        } catch (Exception e) {
            Log.e(Log.DEFAULT_TAG, "setSyncRemoteContactsEveryTime", e);
        }
    }
}
