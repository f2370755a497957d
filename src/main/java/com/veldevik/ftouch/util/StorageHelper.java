package com.veldevik.ftouch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.veldevik.ftouch.R;

public final class StorageHelper {

	static String logTag = "CommonControl";
	private static BroadcastReceiver unmountReceiver = new MediaUnmountReceiver();

	public static boolean checkStorage(Context context) {

		boolean diaplayMessage = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			diaplayMessage = true;
		} else {
			diaplayMessage = false;
			showStorageError(context);
		}
		return diaplayMessage;
	}

	static void showStorageError(Context context) {
		Toast.makeText(context, R.string.storage_fail, Toast.LENGTH_LONG).show();
	}
}
