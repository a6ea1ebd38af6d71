/*
 * Wraps android.util.Log behind one switch, so every call site can stay while output is turned
 * off.
 */
package com.galtenex.touxiangba.util.log;

import android.util.Log;

public class Logger {

	/**
	 * Compile-time false, so each method below writes nothing.
	 */
	private static final boolean LOG_ENABLE = false;

	public static void v(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.w(tag, msg);
		}
	}

}
