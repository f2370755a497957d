/*
 * Forwards info and debug messages to android.util.Log, with a fixed prefix added to each tag,
 * only while the static enabled flag is true.
 */
package com.veldevik.ftouch.util;

import android.util.Log;

public final class Logger {

	private static boolean enabled = true;

	public static void info(String tag, String content) {
		if (enabled)
			Log.i("ShengPay-" + tag, content);
	}

	public static void debug(String tag, String content) {
		if (enabled) {
			Log.d("ShengPay-" + tag, content);
		}
	}
}
