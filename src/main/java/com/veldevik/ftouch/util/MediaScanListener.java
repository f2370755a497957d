/*
 * Receives the media scanner's completion callback for files saved by BitmapSaver and takes no
 * action on it.
 */
package com.veldevik.ftouch.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements
		MediaScannerConnection.OnScanCompletedListener {

	public final void onScanCompleted(String s, Uri uri) {
	}
}
