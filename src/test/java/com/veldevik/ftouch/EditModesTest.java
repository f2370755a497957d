/*
 * Drives each edit mode of the main screen and checks what the action button writes to disk. Each
 * test gets a fresh launch from AppHost, which leaves a working photo and landmarks in the "INIT"
 * preferences. It enters a mode through the second tab, taps a gallery item and sends touches or
 * pinches. It then presses the action button and compares the landmarks or the pixels of the saved
 * working JPEG with their values before the edit. Because AppHost empties the app folder before
 * each test, every file read here was written during that same test.
 */
package com.veldevik.ftouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.input.EditMode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each edit mode from the main screen: choose, edit, press the action button, and what is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditModesTest extends AppHost {

	/**
	 * The JPEG that the launch writes and each accepted edit rewrites; tests decode it to check
	 * pixels, or compare its bytes to show that nothing was saved.
	 */
	private static final File WORKING = new File(APP_DIR, "working_image_jpg");

	/**
	 * Each call starts a new launch, so a test that uses it begins from the launcher's photo and
	 * landmarks, with no earlier edit applied.
	 */
	private static FaceTouchActivity enterMode(int modeButton) {
		FaceTouchActivity main = launch();
		click(main.idleBottomPanel, R.id.layout_second_tab);
		click(main.idleBottomPanel, modeButton);
		return main;
	}

	/**
	 * Tests read the item count of this gallery and tap its items by position through
	 * AppHost.tapItem.
	 */
	private static AdapterView<?> gallery(FaceTouchActivity main) {
		return (AdapterView<?>) main.findViewById(R.id.itemGallery);
	}

	/**
	 * The state every mode must return to after the action button: the mode is Idle, the idle
	 * panel is shown, and the edit panel is gone.
	 */
	private static void assertIdle(FaceTouchActivity main) {
		assertEquals(EditMode.Idle, main.state);
		assertEquals(View.VISIBLE, main.idleBottomPanel.getVisibility());
		assertEquals(View.GONE, main.editPanel.getVisibility());
	}

	@Test
	public void transformMovesTheMouthAndSavesPhotoAndLandmarks() throws Exception {
		FaceTouchActivity main = enterMode(R.id.transform_mode);
		// Read before any edit, so each index can be compared with its value afterwards.
		int[] before = landmarks(main);
		assertEquals(5, gallery(main).getCount());

		// AppHost.drag first moves 30 px to get past the slop, so only the further 100 px count:
		// 100 × 140 / 320 = 43.75, and the stored value grows by 43.
		tapItem(gallery(main), 3);
		// 100 screen px down is 43 photo px: the face region is 140 px wide on a 320 px screen.
		drag(main, 160, 200, 0, 100);
		click(main.editPanel, R.id.actionButton);

		assertIdle(main);
		int[] after = landmarks(main);
		assertEquals(before[101] + 43, after[101]);
		// The neighbouring index 100 and index 81 keep their values, so the drag moved only along
		// y and only the chosen item's points.
		assertEquals(before[100], after[100]);
		assertEquals(before[81], after[81]);
		// Below the chin the background was blue; the moved mouth box brought the face's colour.
		int pixel = decode(WORKING).getPixel(120, 252);
		// The hex pixel is the failure message, so a failing run shows the colour that was
		// actually saved.
		assertTrue(Integer.toHexString(pixel), red(pixel) > 180 && blue(pixel) < 180);
	}

	@Test
	public void transformPinchScalesTheEyesAboutTheirCentre() throws Exception {
		FaceTouchActivity main = enterMode(R.id.transform_mode);
		int[] before = landmarks(main);

		// The spans go from (120, 60) at the pointer-down to (144, 72) on the first move, then to
		// (168, 84) on the next move.
		tapItem(gallery(main), 1);
		pinch(main, MotionEvent.ACTION_DOWN, 220, 260);
		// ACTION_POINTER_DOWN with pointer index 1 shifted into place: the second finger lands,
		// and the event carries both pointers.
		pinch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 220, 260, 100, 200);
		// The first move past 10 px sets the base spans (144, 72); the next gives 168 / 144 = 7 / 6.
		pinch(main, MotionEvent.ACTION_MOVE, 232, 266, 88, 194);
		pinch(main, MotionEvent.ACTION_MOVE, 244, 272, 76, 188);
		click(main.editPanel, R.id.actionButton);

		int[] after = landmarks(main);
		// Pupils at x 92 and 148 about the eyes' centre 120.
		assertEquals(92, before[66]);
		// Each pupil is 28 px from the centre 120, and 28 × 7 / 6 = 32.67. So 120 − 32.67 = 87.33
		// is stored as 87, and 120 + 32.67 = 152.67 is stored as 152.
		assertEquals(87, after[66]);
		assertEquals(152, after[76]);
		// Index 100, which the mouth drag of the first test moves, stays put, so the eye pinch
		// leaves the other points alone.
		assertEquals(before[100], after[100]);
	}

	@Test
	public void transformPinchTakesEitherFingerFirstAndEndsWhenOneLifts() throws Exception {
		FaceTouchActivity main = enterMode(R.id.transform_mode);

		tapItem(gallery(main), 1);
		// The same pinch as above with the fingers swapped: the spans are negative.
		pinch(main, MotionEvent.ACTION_DOWN, 100, 200);
		// Every span now has the opposite sign, for example −120 and −60 at the pointer-down. The
		// ratio −168 / −144 is still 7 / 6, so the result must match the test above.
		pinch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 220, 260);
		pinch(main, MotionEvent.ACTION_MOVE, 88, 194, 232, 266);
		pinch(main, MotionEvent.ACTION_MOVE, 76, 188, 244, 272);
		// The second finger lifts and the first moves on alone.
		pinch(main, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 76, 188, 244, 272);
		// Once the pinch has ended, this lone move must not scale or shift the eyes any further.
		// The same 87 and 152 are expected.
		pinch(main, MotionEvent.ACTION_MOVE, 60, 180);
		pinch(main, MotionEvent.ACTION_UP, 60, 180);
		click(main.editPanel, R.id.actionButton);

		int[] after = landmarks(main);
		assertEquals(87, after[66]);
		assertEquals(152, after[76]);
	}

	@Test
	public void stickerPinchEndsWhenOneFingerLifts() throws Exception {
		FaceTouchActivity main = enterMode(R.id.sticker_mode);

		tapItem(gallery(main), 0);
		// The fingers start 60 px apart around the centre (160, 200) and spread to 100 px: 100 /
		// 60 = 5 / 3.
		pinch(main, MotionEvent.ACTION_DOWN, 130, 200);
		pinch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 200, 190, 200);
		pinch(main, MotionEvent.ACTION_MOVE, 110, 200, 210, 200);
		pinch(main, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 200, 210, 200);
		pinch(main, MotionEvent.ACTION_MOVE, 100, 210);
		pinch(main, MotionEvent.ACTION_UP, 100, 210);
		// The sticker is still there after the lone finger moves on, so lifting the second finger
		// did not remove it.
		assertEquals(1, main.bottomPanel.getChildCount());
		click(main.editPanel, R.id.actionButton);

		Bitmap saved = decode(WORKING);
		// Spread from 60 to 100 px: the dark band grew by 5/3 about the fingers' centre.
		for (int x : new int[] {72, 120, 168}) {
			int pixel = saved.getPixel(x, 144);
			// Three points at y 144, left of the centre, at it and right of it, all lie in the
			// scaled band.
			assertTrue(x + ": " + Integer.toHexString(pixel), red(pixel) < 60 && blue(pixel) < 60);
		}
		// At y 130, the band's row before scaling, the centre pixel is now bright, so the band
		// really moved.
		assertTrue(red(saved.getPixel(120, 130)) > 200);
	}

	/**
	 * Builds one MotionEvent from x, y pairs, with pointer ids equal to their index, and
	 * dispatches it to the activity. An odd trailing value is dropped by the integer division.
	 * Down and event time are both 0, and the precision values are 1.
	 */
	private static void pinch(FaceTouchActivity main, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	@Test
	public void morphBlendsOverTheFaceFollowsTheDragAndSaves() throws Exception {
		FaceTouchActivity main = enterMode(R.id.morphy_mode);
		int[] before = landmarks(main);

		// 40 × 140 / 320 = 17.5, which the morph applies as 17 photo px. The first 30 px of the
		// drag only pass the slop.
		tapItem(gallery(main), 0);
		// 40 screen px down moves the morph 17 photo px down.
		drag(main, 160, 200, 0, 40);
		click(main.editPanel, R.id.actionButton);

		assertIdle(main);
		// A morph changes pixels only: the saved landmarks are the same as before.
		assertArrayEquals(before, landmarks(main));
		Bitmap saved = decode(WORKING);
		// Face centre: half skin (225, 180, 150), half orange (230, 130, 30).
		int centre = saved.getPixel(120, 160);
		assertTrue(Integer.toHexString(centre), red(centre) > 200 && blue(centre) < 110 && blue(centre) > 70);
		// Just below the chin, blue before, now reached by the morph shifted down.
		int chin = saved.getPixel(120, 250);
		assertTrue(Integer.toHexString(chin), red(chin) > 100);
	}

	@Test
	public void switchBlendsTheFaceIntoThePhotoAndSavesItAsWorkingPhoto() throws Exception {
		FaceTouchActivity main = enterMode(R.id.switch_mode);
		View glView = main.findViewById(R.id.glView);

		// While the switch is being previewed, the photo view takes the place of the GL view. The
		// action button must bring the GL view back.
		tapItem(gallery(main), 0);
		assertEquals(View.GONE, glView.getVisibility());
		assertEquals(View.VISIBLE, main.photoView.getVisibility());
		click(main.editPanel, R.id.actionButton);

		assertIdle(main);
		assertEquals(View.VISIBLE, glView.getVisibility());
		// After the switch, the working photo and the preferences describe the chosen photo (256 ×
		// 300, 140 landmark values), not the launcher's photo.
		assertEquals(256, init(main).getInt("photo_width", 0));
		assertEquals(300, init(main).getInt("photo_height", 0));
		int[] points = landmarks(main);
		assertEquals(140, points.length);
		assertEquals(54, points[0]);
		assertEquals("file:///sdcard/facetouch/working_image_jpg", init(main).getString("photo_uri", ""));
		Bitmap saved = decode(WORKING);
		assertEquals(256, saved.getWidth());
		// Inside the mask the pale face (250, 225, 210) now has the user's skin (225, 180, 150).
		int centre = saved.getPixel(points[0] + points[2] / 2, points[1] + points[3] / 2);
		assertTrue(Integer.toHexString(centre), Math.abs(blue(centre) - 150) < 15 && Math.abs(green(centre) - 180) < 15);
		int outside = saved.getPixel(5, 5);
		// A corner outside the mask keeps the chosen photo's own colour; only the face area takes
		// on the user's skin.
		assertTrue(Integer.toHexString(outside), green(outside) > red(outside));
	}

	@Test
	public void stickerIsPlacedOnTheEyesAndDrawnIntoThePhoto() throws Exception {
		FaceTouchActivity main = enterMode(R.id.sticker_mode);

		tapItem(gallery(main), 0);
		// A placed sticker is a child of the bottom panel until the action button draws it into
		// the photo and removes it.
		assertEquals(1, main.bottomPanel.getChildCount());
		click(main.editPanel, R.id.actionButton);

		assertIdle(main);
		assertEquals(0, main.bottomPanel.getChildCount());
		// The dark band of sticker 0 runs across both pupils (92, 130) and (148, 130).
		Bitmap saved = decode(WORKING);
		for (int x : new int[] {92, 120, 148}) {
			int pixel = saved.getPixel(x, 130);
			assertTrue(x + ": " + Integer.toHexString(pixel), red(pixel) < 60 && blue(pixel) < 60);
		}
		int cheek = saved.getPixel(120, 160);
		assertTrue(Integer.toHexString(cheek), red(cheek) > 200);
	}

	@Test
	public void actionButtonWithNothingChosenOnlyReturnsToIdle() throws Exception {
		FaceTouchActivity main = launch();
		// Snapshots of the working file's bytes and of every "INIT" entry. The checks at the end
		// show that none of the paths below wrote either one.
		byte[] working = Files.readAllBytes(WORKING.toPath());
		String saved = init(main).getAll().toString();

		// The edit panel is shown directly, without a mode, to press the action button with no
		// mode chosen.
		main.editPanel.setVisibility(View.VISIBLE);
		click(main.editPanel, R.id.actionButton);
		assertIdle(main);
		for (int mode : new int[] {R.id.transform_mode, R.id.morphy_mode, R.id.switch_mode, R.id.sticker_mode}) {
			click(main.idleBottomPanel, R.id.layout_second_tab);
			click(main.idleBottomPanel, mode);
			assertEquals(View.VISIBLE, main.editPanel.getVisibility());
			// Sticker mode is the one case here where a tap adds something. The added sticker is
			// dragged off again, so the button still has nothing to apply.
			if (mode == R.id.sticker_mode) {
				// A sticker dragged more than 150 px is removed, which leaves nothing to add.
				tapItem(gallery(main), 2);
				assertEquals(1, main.bottomPanel.getChildCount());
				// 30 px of slop plus 160 px, more than 150 px in all, so the sticker is removed.
				drag(main, 160, 200, 0, 160);
				assertEquals(0, main.bottomPanel.getChildCount());
			}
			click(main.editPanel, R.id.actionButton);
			assertIdle(main);
		}
		assertArrayEquals(working, Files.readAllBytes(WORKING.toPath()));
		assertEquals(saved, init(main).getAll().toString());
	}
}
