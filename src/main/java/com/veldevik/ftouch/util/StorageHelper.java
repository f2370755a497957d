/*
 * Checks that external storage is mounted, showing a long storage_fail toast when it is not. It
 * also registers one shared receiver that shows the same toast on any later unmount.
 */
package com.veldevik.ftouch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.Toast;

import com.veldevik.ftouch.R;

public final class StorageHelper {

	static String logTag = "CommonControl";
	/**
	 * A single receiver instance is created at class load and reused by every
	 * registerUnmountReceiver call.
	 */
	private static BroadcastReceiver unmountReceiver = new MediaUnmountReceiver();

	public static boolean checkStorage(Context context) {

		boolean mounted = false;
		// Only MEDIA_MOUNTED counts as available, so a read-only mount is treated as missing
		// storage and shows the toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mounted = true;
		} else {
			mounted = false;
			showStorageError(context);
		}
		return mounted;
	}

	/** Shows R.string.storage_fail whenever the storage is unmounted, for the app's life. */
	public static void registerUnmountReceiver(Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		// Unmount broadcasts carry a file: URI for the volume, so the filter needs this data
		// scheme to match them.
		filter.addDataScheme("file");
		context.registerReceiver(unmountReceiver, filter);
	}

	static void showStorageError(Context context) {
		Toast.makeText(context, R.string.storage_fail, Toast.LENGTH_LONG).show();
	}
}
