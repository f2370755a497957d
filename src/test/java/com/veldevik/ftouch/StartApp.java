package com.veldevik.ftouch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: runs the launcher, prints which activity is showing and writes a
 * picture of that screen to target/start-screen.png. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHost {

	@Test
	public void start() throws Exception {
		FaceTouchActivity main = launch();
		View screen = main.getWindow().getDecorView();
		System.out.println("Showing: " + main.getClass().getName() + " (" + screen.getWidth() + "x"
				+ screen.getHeight() + "), idle panels "
				+ (main.idleBottomPanel.isShown() ? "shown" : "hidden") + ", tab bar "
				+ (main.findViewById(R.id.back).isShown() ? "shown" : "hidden"));
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: target/start-screen.png");
	}
}
