/*
 * Logs tag:msg through AnLog behind its own copies of the debug and release switches, read once at
 * class load through Log's getters. debugTrace also wraps a message in brace markers and can put
 * caller stack frames before it.
 */
package com.sellevo.phone.tracker;

public final class LogStack {
	
	private LogStack() {}
	
	public static final String EMPTY_STRING = "";
	private static final String ARRAY_LEFT = "[";
	private static final String ARRAY_SPLIT = ", ";
	private static final String ARRAY_RIGHT = "]";
	private static final String MATCH = "%s-%s-%s-%d";
	private static final String CONNECTOR = "/";
	private static final String BREAK_LINE = "\n";
	private static final String START_MSG = "{{{{{{{{";
	private static final String END_MSG = "\n}}}}}}}}\n";
	private static final int END = 4;
	
	public static final int MAX_LAYERS = 8;
	public static final int DEFAULT_LAYERS = 5;
	public static final int DEFAULT_LAYERS_2 = 2;
	public static final int DEFAULT_LAYERS_3 = 3;
	public static final int DEFAULT_LAYERS_4 = 4;
	private static final boolean STACK_SWITCH = false;
	
	/**
	 * Read when LogStack loads, separately from Log's fields, so the two classes can hold
	 * different values if the setting changed in between.
	 */
	private static final boolean DEBUG_SWITCH = Log.getLogSwitch();
	private static final boolean RELEASE_SWITCH = Log.getReleaseLogSwitch();
	
	
	
	private static String buildHeaderByOrigin() {
		return EMPTY_STRING;
	}
	
	private static String buildHeaderByPhone(final int layers) {
		return EMPTY_STRING;
	}
	
	/**
	 * Walks the stack from index min(length-1, layers+END) down to END, outermost frame first,
	 * writing one file/method/line/thread line per frame; entries below END are skipped. For
	 * example, layers 2 with 20 frames gives start 6 and lines for frames 6, 5 and 4. If start
	 * falls below END, only a single newline comes back; any exception gives an empty string.
	 */
	private static String buildHeaderByPhone(boolean debugTrace, final int layers) {
		try {
			if (!debugTrace) return EMPTY_STRING;
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			if (null == stacks) return EMPTY_STRING;
			
			int startFromSpecial = layers + END;
			int startFromLength = stacks.length - 1;
			int start = Math.min(startFromLength, startFromSpecial);
			
			StringBuilder stackStr = new StringBuilder();
			for (int i = start; i >= END; i--) {
				StackTraceElement stack = stacks[i];
				String fileClassName = stack.getFileName();			// 文件名，不包含路径，Phone.java		
				String methodName = stack.getMethodName();			// getPhoneName
				int line = stack.getLineNumber();					// 行号
				String threadName = Thread.currentThread().toString();	// Thread[main,5,main]
				String layer = fileClassName + CONNECTOR + methodName + CONNECTOR + line + CONNECTOR + threadName;
				stackStr.append(BREAK_LINE).append(layer);
			}
			return stackStr.append(BREAK_LINE).toString();
		} catch (Exception e) {
			return EMPTY_STRING;
		}
	}
	
	public static void v(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.v(tag, msg);
	}
	
	public static void d(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.d(tag, msg);
	}
	
	/**
	 * Sends everything as one debug entry through AnLog's one-argument form, so the tag appears
	 * only where it is added here: tag:{{{{{{{{, then the frame lines if debugTrace is true, then
	 * tag:msg and the closing braces.
	 */
	public static void debugTrace(boolean debugTrace, String tag, final int layers, final String msg) {
		if (DEBUG_SWITCH) {
			AnLog.d(tag + AnLog.COLON + START_MSG + buildHeaderByPhone(debugTrace, layers) 
					+ tag + AnLog.COLON + msg + END_MSG);
		}
	}
	
	public static void i(String tag, String msg) {
		if (DEBUG_SWITCH) AnLog.i(tag, msg);
	}
	
	public static void w(String tag, String msg) {
		if (RELEASE_SWITCH) AnLog.w(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		if (RELEASE_SWITCH) android.util.Log.e(AnLog.DEFAULT_TAG, tag + AnLog.COLON + msg);
	}

}
