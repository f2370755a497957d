/*
 * Lists asset folders for four kinds of effects (stick, morphy, comp, switch) together with their
 * thumbnails, masks and landmark files. When the single shared instance is first created, it also
 * decodes every thumbnail into four public Bitmap arrays. Full-size images, masks and landmark
 * lists are loaded on demand by position, which indexes the name array listed for that folder at
 * construction. copyDataToStorage separately copies the "data" assets into a facetouch directory
 * on external storage. An IOException inside a method is caught, so the caller sees null or a
 * partly filled result instead.
 */
package com.veldevik.ftouch.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.veldevik.ftouch.FaceTouchApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetLoader {

	/**
	 * Set once by getInstance and reused by every later call.
	 */
	private static AssetLoader instance = null;
	private AssetManager assets;
	private String[] morphyLandmarks;
	private String[] morphies;
	private String[] sticks;
	private String[] switches;
	private String[] switchMasks;
	private String[] switchLandmarks;
	private String[] morphyThumbnails;
	private String[] stickThumbnails;
	private String[] comps;
	private String[] compThumbnails;
	private String[] switchThumbnails;

	public Bitmap compBitmaps[];
	public Bitmap switchBitmaps[];
	public Bitmap morphyBitmaps[];
	public Bitmap stickBitmaps[];

	/**
	 * All listings and thumbnail decoding share one try block, so an IOException at any step stops
	 * the rest. Arrays not yet reached stay null and the array in progress is only partly filled.
	 */
	public AssetLoader() {
		assets = FaceTouchApp.getContext().getAssets();
		try {
			sticks = assets.list("stick");
			morphies = assets.list("morphy");
			comps = assets.list("comp");
			switches = assets.list("switch");
			compThumbnails = assets.list("comp_thumbnail");
			switchThumbnails = assets.list("switch_thumbnail");
			switchMasks = assets.list("switch_mask");
			switchLandmarks = assets.list("switch_landmark");
			morphyLandmarks = assets.list("morphy_landmark");
			morphyThumbnails = assets.list("morphy_thumbnail");
			stickThumbnails = assets.list("stick_thumbnail");
			compBitmaps = new Bitmap[compThumbnails.length];
			// Thumbnail i is decoded into slot i, so a bitmap's index matches the thumbnail's
			// position in its folder listing.
			for (int i = 0; i < compThumbnails.length; i++) {
				BufferedInputStream bis = new BufferedInputStream(
						assets.open("comp_thumbnail/" + compThumbnails[i]));
				compBitmaps[i] = BitmapFactory.decodeStream(bis);
				bis.close();
			}

			switchBitmaps = new Bitmap[switchThumbnails.length];
			for (int i = 0; i < switchThumbnails.length; i++) {
				BufferedInputStream bis = new BufferedInputStream(
						assets.open("switch_thumbnail/" + switchThumbnails[i]));
				switchBitmaps[i] = BitmapFactory.decodeStream(bis);
				bis.close();
			}
			morphyBitmaps = new Bitmap[morphyThumbnails.length];
			for (int i = 0; i < morphyThumbnails.length; i++) {
				BufferedInputStream bis = new BufferedInputStream(
						assets.open("morphy_thumbnail/" + morphyThumbnails[i]));
				morphyBitmaps[i] = BitmapFactory.decodeStream(bis);
				bis.close();
			} 
			
			stickBitmaps = new Bitmap[stickThumbnails.length];
			for (int i = 0; i < stickThumbnails.length; i++) {
				BufferedInputStream bis = new BufferedInputStream(
						assets.open("stick_thumbnail/" + stickThumbnails[i]));
				stickBitmaps[i] = BitmapFactory.decodeStream(bis);
				bis.close();
			}

		} catch (IOException e) {
			
		}
	}

	/**
	 * Double-checked locking: the outer check skips the lock once an instance exists, and the
	 * inner check stops two threads that both saw null from building two loaders.
	 */
	public static AssetLoader getInstance() {
		if (instance == null) {
			synchronized (AssetLoader.class) {
				if (instance == null) {
					instance = new AssetLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * Copies the stream in 1024-byte chunks into memory and decodes the bytes with the platform
	 * default charset. An IOException ends reading and returns whatever was read so far.
	 */
	private static String readStream(InputStream is) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int i;
		try {
			byte[] buffer = new byte[1024];

			while ((i = is.read(buffer)) != -1) {
				bo.write(buffer, 0, i);
			}

			bo.close();
			is.close();
		} catch (IOException e) {
		}
		return bo.toString();
	}

	/**
	 * position must lie within the switch_mask listing, or the array access throws
	 * ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
	 */
	public final Bitmap getSwitchMask(int position) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(
					assets.open("switch_mask/" + switchMasks[position]));
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public final Bitmap getSwitch(int position) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(
					assets.open("switch/" + switches[position]));
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * If listing or locating storage fails, names or file stays null and the second try ends in a
	 * caught exception, so nothing is copied.
	 */
	public final void copyDataToStorage() {
		File file = null;
		String names[] = null;
		try {
			names = assets.list("data");
			file = Environment.getExternalStorageDirectory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String dest = file.getPath() + "/facetouch/";
			(new File(dest)).mkdirs();
			for (int i = 0; i < names.length; i++) {
				String path = dest + names[i];
				File target = new File(path);
				// Existing files are never overwritten, so an asset that changed is not recopied
				// while an older copy is present.
				if (!target.exists()) {
					InputStream in = assets.open("data/" + names[i]);
					FileOutputStream fileoutputstream = new FileOutputStream(
							path, false);
					OutputStream outputstream = new BufferedOutputStream(
							fileoutputstream);
					byte bytes[] = new byte[1024];
					int count;
					while ((count = in.read(bytes)) != -1) {
						outputstream.write(bytes, 0, count);
					}

					// The explicit flush pushes buffered bytes to disk, because the underlying
					// file stream is closed before its buffered wrapper.
					outputstream.flush();
					fileoutputstream.close();
					outputstream.close();
					in.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final Bitmap getStick(int position) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(
					assets.open("stick/" + sticks[position]));
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public final Bitmap getMorphy(int position) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(
					assets.open("morphy/" + morphies[position]));
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Parses the landmark file as integers separated by any run of spaces, commas, tabs or
	 * newlines; for example, "10, 20\n30" gives [10, 20, 30]. A token that is not a plain integer,
	 * such as an empty leading token or one ending in a carriage return, makes parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	public final int[] getSwitchLandmarks(int position) {
		int landmarks[] = null;
		try {
			InputStream in = assets.open("switch_landmark/"
					+ switchLandmarks[position]);
			String s = readStream(in);
			String tokens[] = s.split("[ ,\t\n]+");
			landmarks = new int[tokens.length];
			for (int k = 0; k < tokens.length; k++)
				landmarks[k] = Integer.parseInt(tokens[k]);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return landmarks;
	}

	/**
	 * Parses morphy_landmark files the same way as getSwitchLandmarks, but an IOException here is
	 * caught without a stack trace.
	 */
	public final int[] getMorphyLandmarks(int position) {
		int landmarks[] = null;
		try {
			InputStream in = assets.open("morphy_landmark/"
					+ morphyLandmarks[position]);
			String s = readStream(in);
			String tokens[] = s.split("[ ,\t\n]+");
			landmarks = new int[tokens.length];
			for (int k = 0; k < tokens.length; k++)
				landmarks[k] = Integer.parseInt(tokens[k]);

		} catch (IOException e) {
		}
		return landmarks;
	}
}
