/*
 * Gates logging on switches kept in Settings.System and lets special dial strings turn those
 * switches on or off. Verbose, debug and info calls reach AnLog only when DEBUG_SWITCH is true,
 * and warn and error only when RELEASE_SWITCH is true. Both are read once, when the class
 * initializes, so a later write through longClickDial or longClickStar does not change them in the
 * running process. The other three keys have no cached field: getDebugBarrot, getDebugCrazyBarrot
 * and getDebugUi read the stored value on every call. Every read and write goes through the
 * ContentResolver of App.getAppContext().
 */
package com.sellevo.phone.tracker;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.sellevo.phone.bt.context.App;
import com.sellevo.phone.bt.context.ThreadAdapter;

public final class  Log  {
	
	/**
	 * Used as the tag for this class's own failure logs in the catch blocks.
	 */
	public static final String DEFAULT_TAG = "ChinatspBarrotBT74"; 
	private static final String THREAD_TAG_HEADER = " in thread=";
	public static final String CALL_ABOUT = "*#*#*#*#59344395";
	/**
	 * These are the stored values for every switch key; a missing key reads as OPEN, and any
	 * stored value other than these two reads as off.
	 */
	public static final int CLOSE = 0;
	public static final int OPEN = 1;
	public static final String DEBUG_SWITCH_KEY = "*#*#*#*#593443950";	
	/**
	 * Read once at class initialization; its value is fixed for the life of the loaded class.
	 */
	private static final boolean DEBUG_SWITCH = getLogSwitch();
	public static final String RELEASE_SWITCH_KEY = "*#*#*#*#593443951";
	/**
	 * Initialized after DEBUG_SWITCH, so if getLogSwitch fails during that earlier step, the e()
	 * call in its catch still sees RELEASE_SWITCH as false and writes nothing.
	 */
	private static final boolean RELEASE_SWITCH = getReleaseLogSwitch();
	public static final String DEBUG_BARROT_BT_KEY = "*#*#*#*#593443952";
	public static final String DEBUG_CRAZY_BARROT_BT_KEY = "*#*#*#*#593443953";
	public static final String DEBUG_UI_KEY = "*#*#*#*#593443954";
	
	private Log() {}
	
	public static void v(String msg) {
		if (DEBUG_SWITCH) AnLog.v(msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.v(tag, msg);
	}
	
	public static void v(String tag, String msg, Throwable e) {
		if (DEBUG_SWITCH) AnLog.v(tag, msg, e);
	}
	
	/**
	 * Appends the current thread, so msg "ok" on the main thread becomes "ok in
	 * thread=Thread[main,5,main]" before AnLog adds the tag prefix.
	 */
	public static void vThread(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.v(tag, msg + getThreadTagHeader() + Thread.currentThread());
	}
	
	public static void d(String msg) {
		if (DEBUG_SWITCH) AnLog.d(msg);
	}
	
	public static void d(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.d(tag, msg);
	}
	
	public static void d(String tag, String msg, Throwable e) {
		if (DEBUG_SWITCH) AnLog.d(tag, msg, e);
	}
	
	public static void dThread(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.d(tag, msg + getThreadTagHeader() + Thread.currentThread());
	}
	
	public static void i(String msg) {
		if (DEBUG_SWITCH) AnLog.i(msg);
	}
	
	public static void i(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.i(tag, msg);
	}
	
	public static void i(String tag, String msg, Throwable e) {
		if (DEBUG_SWITCH) AnLog.i(tag, msg, e);
	}
	
	public static void iThread(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.i(tag, msg + getThreadTagHeader() + Thread.currentThread());
	}
	
	
	public static void w(String msg) {
		if (RELEASE_SWITCH) AnLog.w(msg);
	}

	public static void w(String tag, String msg) {
		if (RELEASE_SWITCH) AnLog.w(tag, msg);
	}
	
	public static void w(String tag, String msg, Throwable e) {
		if (RELEASE_SWITCH) AnLog.w(tag, msg, e);
	}
	
	public static void wThread(String tag, String msg) {
		if (RELEASE_SWITCH) AnLog.w(tag, msg + getThreadTagHeader() + Thread.currentThread());
	}
	
	public static void e(String msg) {
		if (RELEASE_SWITCH) AnLog.e(msg);
	}
	
	public static void e(String tag, String msg) {
		if (RELEASE_SWITCH) AnLog.e(tag, msg);
	}
	
	public static void e(String tag, String msg, Throwable e) {
		if (RELEASE_SWITCH) AnLog.e(tag, msg, e);
	}
	
	public static void eThread(String tag, String msg) {
		if (RELEASE_SWITCH) AnLog.e(tag, msg + getThreadTagHeader() + Thread.currentThread());
	}
	
	
	/**
	 * Maps the stored int to a flag: a missing key or 1 gives true, 0 gives false, any other value
	 * such as 2 gives false, and any exception while reading gives true, so logging stays on when
	 * the setting can't be read.
	 */
	protected static boolean getLogSwitch() {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			int state = Settings.System.getInt(contentResolve, DEBUG_SWITCH_KEY, OPEN);
			switch (state) {
			case OPEN:
				return true;
			case CLOSE:
				return false;
			default:
				return false;
			}
		} catch (Exception e) {
			e(DEFAULT_TAG, "getLogSwitch", e);
			return true;
		}
	}
	
	/**
	 * Same mapping as getLogSwitch, applied to RELEASE_SWITCH_KEY.
	 */
	protected static boolean getReleaseLogSwitch() {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			int state = Settings.System.getInt(contentResolve, RELEASE_SWITCH_KEY, OPEN);
			switch (state) {
			case OPEN:
				return true;
			case CLOSE:
				return false;
			default:
				return false;
			}
		} catch (Exception e) {
			e(DEFAULT_TAG, "getReleaseLogSwitch", e);
			return true;
		}
	}
	
	/**
	 * Returns putInt's result, or false if any exception is thrown; longClickDial and
	 * longClickStar use this to decide whether to run their callback.
	 */
	protected static boolean debugLog(final int state) {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			return Settings.System.putInt(contentResolve, DEBUG_SWITCH_KEY, state);
		} catch (Exception e) {
			e(DEFAULT_TAG, "debugLog", e);
			return false;
		}
	}
	
	/**
	 * Writes the given state, OPEN or CLOSE, under RELEASE_SWITCH_KEY.
	 */
	protected static boolean releaseLog(final int state) {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			return Settings.System.putInt(contentResolve, RELEASE_SWITCH_KEY, state);
		} catch (Exception e) {
			e(DEFAULT_TAG, "releaseLog", e);
			return false;
		}
	}
	
	protected static boolean debugBarrot(final int state) {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			return Settings.System.putInt(contentResolve, DEBUG_BARROT_BT_KEY, state);
		} catch (Exception e) {
			e(DEFAULT_TAG, "debugBarrot", e);
			return false;
		}
	}
	
	/**
	 * Reads the stored value on each call with the same mapping as getLogSwitch, so a change made
	 * by longClickDial or longClickStar shows up at once.
	 */
	public static boolean getDebugBarrot() {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			int state = Settings.System.getInt(contentResolve, DEBUG_BARROT_BT_KEY, OPEN);
			switch (state) {
			case OPEN:
				return true;
			case CLOSE:
				return false;
			default:
				return false;
			}
		} catch (Exception e) {
			e(DEFAULT_TAG, "getDebugBarrot", e);
			return true;
		}
	}
	
	protected static boolean debugCrazyBarrot(final int state) {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			return Settings.System.putInt(contentResolve, DEBUG_CRAZY_BARROT_BT_KEY, state);
		} catch (Exception e) {
			e(DEFAULT_TAG, "debugCrazyBarrot", e);
			return false;
		}
	}
	
	public static boolean getDebugCrazyBarrot() {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			int state = Settings.System.getInt(contentResolve, DEBUG_CRAZY_BARROT_BT_KEY, OPEN);
			switch (state) {
			case OPEN:
				return true;
			case CLOSE:
				return false;
			default:
				return false;
			}
		} catch (Exception e) {
			e(DEFAULT_TAG, "getDebugCrazyBarrot", e);
			return true;
		}
	}
	
	protected static boolean debugUi(final int state) {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			return Settings.System.putInt(contentResolve, DEBUG_UI_KEY, state);
		} catch (Exception e) {
			e(DEFAULT_TAG, "debugUi", e);
			return false;
		}
	}
	
	public static boolean getDebugUi() {
		try {
			final ContentResolver contentResolve = App.getAppContext().getContentResolver();
			int state = Settings.System.getInt(contentResolve, DEBUG_UI_KEY, OPEN);
			switch (state) {
			case OPEN:
				return true;
			case CLOSE:
				return false;
			default:
				return false;
			}
		} catch (Exception e) {
			e(DEFAULT_TAG, "getDebugUi", e);
			return true;
		}
	}
	
	
	/**
	 * Matches callAction exactly against the five switch keys and writes OPEN under the one that
	 * matches; a null or empty action returns at once, and an unmatched one writes nothing. For
	 * example, DEBUG_UI_KEY calls debugUi(OPEN), and if that write succeeds msg is posted to the
	 * main thread's handler.
	 */
	public static void longClickDial(final String callAction, final Runnable msg) {
		if (TextUtils.isEmpty(callAction)) return;
		boolean openSucceed = false;
		if (RELEASE_SWITCH_KEY.equals(callAction)) {
			openSucceed = releaseLog(OPEN);
		} else if (DEBUG_SWITCH_KEY.equals(callAction)) {
			openSucceed = debugLog(OPEN);
		} else if (DEBUG_BARROT_BT_KEY.equals(callAction)) {
			openSucceed = debugBarrot(OPEN);
		} else if (DEBUG_CRAZY_BARROT_BT_KEY.equals(callAction)) {
			openSucceed = debugCrazyBarrot(OPEN);
		} else if (DEBUG_UI_KEY.equals(callAction)) {
			openSucceed = debugUi(OPEN);
		}
		// msg runs later on the main thread, and only after a successful write; a failed or
		// skipped write drops it.
		if (openSucceed) ThreadAdapter.getMainHandler().post(msg);
	}
	
	/**
	 * Mirror of longClickDial that writes CLOSE instead of OPEN, with the same matching,
	 * empty-input and callback rules.
	 */
	public static void longClickStar(final String callAction, final Runnable msg) {
		if (TextUtils.isEmpty(callAction)) return;
		boolean closeSucceed = false;
		if (RELEASE_SWITCH_KEY.equals(callAction)) {
			closeSucceed = releaseLog(CLOSE);
		} else if (DEBUG_SWITCH_KEY.equals(callAction)) {
			closeSucceed = debugLog(CLOSE);
		} else if (DEBUG_BARROT_BT_KEY.equals(callAction)) {
			closeSucceed = debugBarrot(CLOSE);
		} else if (DEBUG_CRAZY_BARROT_BT_KEY.equals(callAction)) {
			closeSucceed = debugCrazyBarrot(CLOSE);
		} else if (DEBUG_UI_KEY.equals(callAction)) {
			closeSucceed = debugUi(CLOSE);
		}
		if (closeSucceed) ThreadAdapter.getMainHandler().post(msg);
	}
	
	private static final String getThreadTagHeader() {
	    return THREAD_TAG_HEADER;
	}

}
