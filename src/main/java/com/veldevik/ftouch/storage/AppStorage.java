/*
 * Resolves a facetouch folder on external storage at class load and creates it.
 */
package com.veldevik.ftouch.storage;

import android.os.Environment;

import java.io.File;

public final class AppStorage {
	public static final String appDir;
	static {
		appDir = Environment.getExternalStorageDirectory() + File.separator + "facetouch";
		(new File(appDir)).mkdirs();
	}
}
