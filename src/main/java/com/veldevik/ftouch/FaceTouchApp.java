/*
 * Keeps the application object in a static field for code without a Context, and registers
 * StorageHelper's unmount receiver at startup.
 */
package com.veldevik.ftouch;

import android.app.Application;
import android.content.Context;

import com.veldevik.ftouch.util.StorageHelper;

public class FaceTouchApp extends Application {
	
	private static Context context;
	
	public static Context getContext() {
		return context;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		
		context = this;
		StorageHelper.registerUnmountReceiver(this);
	}
	
}
