package com.veldevik.ftouch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaUnmountReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		Logger.debug(StorageHelper.logTag,
				(new StringBuilder("<jfo>ScanListener:action:")).append(
						s.toString()).toString());
		if (android.content.Intent.ACTION_MEDIA_UNMOUNTED.equals(s))
			StorageHelper.showStorageError(context);
	}
}
