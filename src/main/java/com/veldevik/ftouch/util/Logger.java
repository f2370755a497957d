package com.veldevik.ftouch.util;

import android.util.Log;

public final class Logger {

	private static boolean enabled = true;

	public static void info(String tag, String content) {
		if (enabled)
			Log.i((new StringBuilder("ShengPay-")).append(tag).toString(),
					content);
	}

	public static void debug(String tag, String content) {
		if (enabled) {
			Log.d((new StringBuilder("ShengPay-")).append(tag).toString(),
					content);
		}
	}
}
