/*
 * Holds the face-editing session state in static fields and bridges it to the native FaceTouch
 * library through the native methods at the bottom. setActivity has to run before the first
 * getInstance, because the constructor restores saved state. That restore reads screen size, photo
 * size, face landmarks and a photo Uri from the "INIT" preferences. It then decodes the photo at
 * no more than 1024 pixels per side and hands its pixels and the landmarks to native code.
 * savePhoto and saveWorkingImage go the other way, turning pixels into JPEG files under
 * /sdcard/facetouch.
 */
package com.veldevik.ftouch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceTouch {
	
	/**
	 * Read by loadPreferences and savePhoto to reach preferences and the content resolver, so it
	 * must be set before either runs.
	 */
	private static Activity activity;
	
	private static int screenWidth;
	
	private static int screenHeight;
	
	private static int photoWidth;
	
	private static int photoHeight;
	
	/**
	 * The first three parsed landmarks on load, or whatever setAnchors last set.
	 */
	private static int anchorX;
	
	private static int anchorY;
	
	private static int anchorZ;
	
	private static Uri photoUri;
	
	private static int counter = 0;
	
	/**
	 * Built lazily by getInstance; building it loads preferences and the photo, so the first call
	 * is the expensive one.
	 */
	public static FaceTouch instance;
	
	private static int[] faceLandmarks;
	
	private FaceTouch(){
		loadPreferences();
	}
	
	/**
	 * The inner null check under the class lock stops two threads that both saw null from each
	 * building an instance and loading twice.
	 */
	public static FaceTouch getInstance(){
		if (instance == null) {
			synchronized (FaceTouch.class) {
				if (instance == null) {
					instance = new FaceTouch();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Unlike the photo decode, the landmark parsing sits outside any try, so its failures
	 * propagate out of the constructor.
	 */
	private static void loadPreferences() {
		SharedPreferences preferences = activity.getSharedPreferences("INIT", Context.MODE_PRIVATE);
		
		screenWidth = preferences.getInt("screen_width", 0);
		screenHeight = preferences.getInt("screen_height", 0);
		
		photoWidth = preferences.getInt("photo_width", 0);
		photoHeight = preferences.getInt("photo_height", 0);
		
		String landmarks = preferences.getString("face_landmarks", "");
		// Splitting on runs of non-digits turns "[10, 20, 30]" into "", "10", "20", "30"; index 0
		// is skipped and Java drops trailing empty pieces, giving {10, 20, 30}.
		String[] points = landmarks.split("[^0-9]+");
		faceLandmarks = new int[points.length - 1];
		for (int i = 1; i < points.length; ++i) {
			faceLandmarks[i-1] = Integer.parseInt(points[i]);
		}
		// At least three numbers are required; an empty or short landmark string throws
		// ArrayIndexOutOfBoundsException here.
		anchorX = faceLandmarks[0];
		anchorY = faceLandmarks[1];
		anchorZ = faceLandmarks[2];
		
		String uriString = preferences.getString("photo_uri", "");
		// Every failure from here on, including a missing photo or a null bitmap, is swallowed, so
		// the load just stops without notice.
		try {
			photoUri = Uri.parse(uriString);
			
			final int IMAGE_MAX_WIDTH = 1024;
			final int IMAGE_MAX_HEIGHT = 1024;
			
			InputStream in = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			try {
				in = activity.getContentResolver().openInputStream(photoUri);
				
				// First pass decodes only the dimensions, filling outWidth and outHeight without
				// allocating pixels.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, opt);
				int width = opt.outWidth;
				int height = opt.outHeight;
				
				// Doubles the sample size until both sides fit: 3000x2000 gives 2 (1500x1000),
				// then 4 (750x500), so inSampleSize is 4.
				opt.inSampleSize = 1;
				while (width > IMAGE_MAX_WIDTH || height > IMAGE_MAX_HEIGHT) {
					opt.inSampleSize *= 2;
					width /= 2;
					height /= 2;
				}
				
				// The bounds pass has consumed the stream, so it is closed and the photo reopened
				// for the real decode.
				opt.inJustDecodeBounds = false;
				try {
					in.close();
				} catch (IOException e) {
					
				}
				
				in = activity.getContentResolver().openInputStream(photoUri);
				Bitmap bitmap;
				bitmap = BitmapFactory.decodeStream(in, null, opt);
				try {
					in.close();
				} catch (IOException e) {
					
				}
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				
				// Copies the ARGB pixels row by row with stride equal to width, so the bitmap can
				// be recycled right after.
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				bitmap.recycle();
				
				// The old native session is released before a new one is built from these pixels,
				// and landmarks are passed only after init.
				FaceTouch.releaseFaceTouchian();
				FaceTouch.initFaceTouchian(pixels, width, height);
				FaceTouch.setFaceLandmarks(faceLandmarks);
			} catch (FileNotFoundException e) {
				
			}
			
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG to a fixed path, replacing any earlier file. It
	 * returns null only if the file can't be opened; a later failure still returns its Uri.
	 */
	public static Uri saveWorkingImage(Bitmap bitmap) {
		Uri savedUri = null;
		try {
			File file = new File("/sdcard/facetouch/working_image_jpg");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			savedUri = Uri.fromFile(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.close();
		} catch (Exception e) {
			
		}
		return savedUri;
	}
	
	/**
	 * The photo size is re-read from preferences each call rather than taken from the fields. With
	 * 640x480 the pixel buffer holds 307200 ints. The Uri is set before rendering, so it is
	 * returned even if a later step throws.
	 */
	public static Uri savePhoto(String filePath) {
		Uri uri = null;
		try {
			SharedPreferences preferences = activity.getSharedPreferences("INIT", Context.MODE_PRIVATE);
			photoWidth = preferences.getInt("photo_width", 0);
			photoHeight = preferences.getInt("photo_height", 0);
			File file = new File("/sdcard/facetouch/", filePath);
			FileOutputStream outputStream = new FileOutputStream(file);
			uri = Uri.fromFile(file);
			int[] pixels = new int[photoWidth * photoHeight];
			// shotScreen runs before getPhoto so the native side has a fresh frame to copy into
			// the buffer.
			FaceTouch.shotScreen();
			FaceTouch.getPhoto(photoWidth, photoHeight, pixels);
			Bitmap bitmap = Bitmap.createBitmap(pixels, photoWidth, photoHeight, Bitmap.Config.RGB_565);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
		} catch (Exception e) {
			
		}
		return uri;
	}
	
	public static void resetCounter() {
		counter = 0;
	}
	
	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}
	
	public static void setAnchors(int x, int y, int z) {
		anchorX = x;
		anchorY = y;
		anchorZ = z;
	}
	
	public static void setActivity(Activity activity) {
		FaceTouch.activity = activity;
	}
	
	public static void setPhotoUri(Uri uri) {
		FaceTouch.photoUri = uri;
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}
	
	public static void setPhotoSize(int width, int height) {
		photoWidth = width;
		photoHeight = height;
	}
	
	public static int getPhotoWidth() {
		return photoWidth;
	}
	
	public static int getPhotoHeight() {
		return photoHeight;
	}
	
	public static Uri getPhotoUri() {
		return photoUri;
	}
	
	/**
	 * Returns the field array itself, so changes by the caller alter the stored landmarks.
	 */
	public static int[] getFaceLandmarks() {
		return faceLandmarks;
	}
	
	/**
	 * Implemented in the library loaded by the static block; pixel arrays crossing this boundary
	 * carry their width and height as separate arguments.
	 */
	public static native void changeTexture();
	
	public static native void init(int screenWidth, int screenHeight);
	
	public static native void freezeGL();
	
	public static native void initFaceDetector(int width, int height);
	
	public static native int[] detectFaces(int[] pixels);
	
	public static native void setFaceLocation(int[] location);
	
	public static native void setFaceLandmarks(int[] landmarks);
	
	public static native void initFaceTouchian(int[] pixels, int width, int height);
	
	public static native void performMagic();
	
	public static native void getPhoto(int width, int height, int[] pixels);
	
	public static native void releaseFaceTouchian();
	
	public static native void releaseFaceDetector();
	
	public static native void shotScreen();
	
	public static native void postTranslate(float dx, float dy);
	
	public static native void postScale(float factor, float pivotX);
	
	public static native void postDown();
	
	public static native void morphyTranslate(int dx, int dy);
	
	public static native void postDown2(float morphyX, float morphyY);
	
	public static native void step();
	
	public static native void backupFace();
	
	public static native void saveMorphy(int[] morphy);
	
	public static native void setSelection(int selection);
	
	public static native void getFaceLandmarks(int points[]);
	
	public static native void getFace(int index, int[] result);
	
	public static native void tigerFace(int[] pixels, int width, int height, int[] points);
	
	public static native void resetAsmPoints(int[] points);
	
	public static native int[] performFaceMagic(int[] pixels, int width, int height);
	
	public static native void addStickers(int[] stickers);
	
	static {
		// Runs when the class is initialised, before any native method can be called; if the
		// library is missing, initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("FaceTouch");
	}
	
}
