/*
 * Broadcast receiver created and registered by StorageHelper. It logs every action it receives and
 * shows the storage error toast only for ACTION_MEDIA_UNMOUNTED.
 */
package com.veldevik.ftouch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaUnmountReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug(StorageHelper.logTag,
				"<jfo>ScanListener:action:" + action);
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
			StorageHelper.showStorageError(context);
	}
}
