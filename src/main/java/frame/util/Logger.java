/*
 * Logs at debug level; String.valueOf turns a null tag or message into the text null before it
 * reaches Log.d.
 */
package frame.util;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void log(String msg) {
		log("", msg);
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}
}
