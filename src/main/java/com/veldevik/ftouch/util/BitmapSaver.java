/*
 * Writes a bitmap as a quality-100 JPEG under AppStorage.appDir, replacing any file of the same
 * name, then asks the media scanner to index the new file.
 */
package com.veldevik.ftouch.util;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.veldevik.ftouch.FaceTouchApp;
import com.veldevik.ftouch.storage.AppStorage;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaver {

	/**
	 * The URI is assigned as soon as the output stream opens, so it is returned even if
	 * compression or the scan later fails. It stays null only when the file cannot be opened.
	 */
	static public Uri saveJpeg(Bitmap bitmap, String fileName) {
		Uri uri = null;
		try {
			File file = new File(AppStorage.appDir, fileName);
			file.delete();
			FileOutputStream fileoutputstream = new FileOutputStream(file);
			uri = Uri.fromFile(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fileoutputstream);
			fileoutputstream.close();
			MediaScannerConnection.scanFile(FaceTouchApp.getContext(),
					new String[] { file.toString() }, null,
					new MediaScanListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}
}
