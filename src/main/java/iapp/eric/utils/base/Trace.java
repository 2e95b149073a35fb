/*
 * Prints messages under one fixed tag at a given priority; Fatal uses ERROR, and Constant shares
 * print.
 */
package iapp.eric.utils.base;

import android.util.Log;

/**
 * Writes the library's traces to Android's log. Where that log is missing or has no device behind
 * it, as on a plain JVM, they go to standard error instead.
 */
public class Trace {
	private static final String TAG = "iapp.eric.utils";

	private static boolean noAndroidLog = false;

	public static void Fatal(String msg) {
		print(Log.ERROR, msg);
	}

	static void print(int priority, String msg) {
		msg = String.valueOf(msg);
		if (!noAndroidLog) {
			try {
				Log.println(priority, TAG, msg);
				return;
			} catch (Throwable t) {
				// The flag is static and never reset, so after one failure every later message
				// goes to standard error.
				noAndroidLog = true;
			}
		}
		System.err.println(msg);
	}
}
