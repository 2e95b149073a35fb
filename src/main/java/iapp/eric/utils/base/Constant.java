/*
 * Passes the library's debug messages to Trace at Android's DEBUG priority.
 */
package iapp.eric.utils.base;

import android.util.Log;

public class Constant {

	/**
	 * The library's own debug trace.
	 */
	public static void innerTrace(String msg) {
		Trace.print(Log.DEBUG, msg);
	}
}
