/*
 * Launches the app from its launcher activity and checks the state it leaves behind. The launcher
 * finishes, the main screen is idle, the working photo is 240 × 320, and the "INIT" preferences
 * hold its size, its file uri and 140 landmark values.
 */
package com.veldevik.ftouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppHost {

	@Test
	public void launcherLoadsSwitchPhotoOneAndShowsTheMainScreen() throws Exception {
		FaceTouchActivity main = launch();

		assertTrue(welcome.isFinishing());
		assertEquals(View.VISIBLE, main.idleBottomPanel.getVisibility());
		assertEquals(View.GONE, main.editPanel.getVisibility());
		File working = new File(APP_DIR, "working_image_jpg");
		assertEquals(240, decode(working).getWidth());
		SharedPreferences init = init(main);
		assertEquals(240, init.getInt("photo_width", 0));
		assertEquals(320, init.getInt("photo_height", 0));
		String landmarks = init.getString("face_landmarks", "");
		// The first four values are the face box, so these pin where the launch placed the face.
		assertTrue(landmarks, landmarks.startsWith("[50, 54, 140, 192, "));
		assertEquals(140, landmarks.split(",").length);
		assertEquals("file:///sdcard/facetouch/working_image_jpg", init.getString("photo_uri", ""));
	}
}
