/*
 * Forwards each log level straight to android.util.Log with no switch or filtering of its own; Log
 * and LogStack call in here only once their own switches are on. The two- and three-argument forms
 * fold the caller tag into the message, while the one-argument forms pass the message through as
 * is.
 */
package com.sellevo.phone.tracker;

/**
 * Every level writes under the single DEFAULT_TAG and puts the caller's tag into the text as
 * "tag:msg". For example, v("Hfp", "up") logs "Hfp:up" under DEFAULT_TAG.
 */
final class AnLog {
	
	/**
	 * Shared with LogStack, which uses it directly for its error level.
	 */
	protected static final String DEFAULT_TAG = "ChinatspBarrotBT74"; 
	protected static final String COLON = ":";
	protected static final boolean PRINT_ERROR_STACK_TRACE = false;
	
	private AnLog() {}

	/**
	 * Logs msg without any tag prefix, so v("up") writes just "up" under DEFAULT_TAG.
	 */
	static void v(String msg) {
		android.util.Log.v(DEFAULT_TAG, msg);
	}

	static void v(String tag, String msg) {
		android.util.Log.v(DEFAULT_TAG, tag + COLON + msg);
	}
	
	static void v(String tag, String msg, Throwable e) {
		android.util.Log.v(DEFAULT_TAG, tag + COLON + msg);
	}
	
	static void d(String msg) {
		android.util.Log.d(DEFAULT_TAG, msg);
	}
	
	static void d(String tag, String msg) {
		android.util.Log.d(DEFAULT_TAG, tag + COLON + msg);
	}
	
	static void d(String tag, String msg, Throwable e) {
		android.util.Log.d(DEFAULT_TAG, tag + COLON + msg);
	}
	
	static void i(String msg) {
		android.util.Log.i(DEFAULT_TAG, msg);
	}
	
	static void i(String tag, String msg) {
		android.util.Log.i(DEFAULT_TAG, tag + COLON + msg);
	}
	
	static void i(String tag, String msg, Throwable e) {
		android.util.Log.i(DEFAULT_TAG, tag + COLON + msg);
	}
	
	
	static void w(String msg) {
		android.util.Log.w(DEFAULT_TAG, msg);
	}

	static void w(String tag, String msg) {
		android.util.Log.w(DEFAULT_TAG, tag + COLON + msg);
	}
	
	static void w(String tag, String msg, Throwable e) {
		android.util.Log.w(DEFAULT_TAG, tag + COLON + msg);
	}
	
	
	static void e(String msg) {
		android.util.Log.e(DEFAULT_TAG, msg);
	}
	
	static void e(String tag, String msg) {
		android.util.Log.e(DEFAULT_TAG, tag + COLON + msg);
	}
	
	static void e(String tag, String msg, Throwable e) {
		android.util.Log.e(DEFAULT_TAG, tag + COLON + msg);
	}

}
