package com.veldevik.ftouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.activities.WelcomeActivity;
import com.veldevik.ftouch.util.AssetLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part of every test: storage at /sdcard and mounted, AsyncTasks run in place, and the
 * app's singletons and working folder cleared, as a new process on a device would have them.
 */
public abstract class AppHost {

	protected static final File APP_DIR = new File("/sdcard/facetouch");

	/** The launcher activity of the last launch. */
	protected static WelcomeActivity welcome;

	@Before
	public void prepareHost() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		APP_DIR.mkdirs();
		for (File file : APP_DIR.listFiles()) {
			file.delete();
		}
		FaceTouch.instance = null;
		clearStatic(FaceTouchActivity.class, "instance");
		clearStatic(AssetLoader.class, "instance");
	}

	@After
	public void resetHost() {
		ShadowPausedAsyncTask.reset();
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Starts the launcher activity and follows it to the main screen, as Android would. */
	protected static FaceTouchActivity launch() {
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		FaceTouchActivity main = Robolectric.buildActivity(FaceTouchActivity.class, next).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Taps the item at position in a list or gallery that is laid out. */
	protected static void tapItem(AdapterView<?> list, int position) {
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** One finger down at (x, y), past the 20 px slop, then on by (dx, dy), and up. */
	protected static void drag(Activity activity, float x, float y, float dx, float dy) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_MOVE, x, y + 30);
		touch(activity, MotionEvent.ACTION_MOVE, x + dx, y + 30 + dy);
		touch(activity, MotionEvent.ACTION_UP, x + dx, y + 30 + dy);
	}

	protected static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** Tab 3 and its save button: the save dialog. */
	protected static AlertDialog openSaveDialog(FaceTouchActivity main) {
		click(main.idleBottomPanel, R.id.layout_third_tab);
		click(main.idleBottomPanel, R.id.dialog_button);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static SharedPreferences init(FaceTouchActivity activity) {
		return activity.getSharedPreferences("INIT", 0);
	}

	/** The landmarks that the "INIT" preferences keep. */
	protected static int[] landmarks(Activity main) {
		String[] values = main.getSharedPreferences("INIT", 0).getString("face_landmarks", "").replaceAll("[\\[\\] ]", "").split(",");
		int[] points = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			points[i] = Integer.parseInt(values[i]);
		}
		return points;
	}

	protected static Bitmap decode(File file) throws IOException {
		try (FileInputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	protected static int red(int pixel) {
		return (pixel >> 16) & 0xff;
	}

	protected static int green(int pixel) {
		return (pixel >> 8) & 0xff;
	}

	protected static int blue(int pixel) {
		return pixel & 0xff;
	}
}
