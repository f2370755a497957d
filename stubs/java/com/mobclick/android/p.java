// Stand-in for the analytics SDK's short-named calls: start, rating and update check; it only logs them.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class p {

	public static void a() {
		Log.i(MobclickAgent.TAG, "start");
	}

	public static void c(Context context) {
		Log.i(MobclickAgent.TAG, "rate");
	}

	public static void d(Context context) {
		Log.i(MobclickAgent.TAG, "update check");
	}
}
