/*
 * Robolectric tests that drive the main activity through its bottom panel, key events, dialogs and
 * broadcasts, then check what the user would see or what the app stores. Each test starts from a
 * fresh launch by the base class, clicks views inside the idle bottom panel, and reads the outcome
 * from views, preferences, the photo held by FaceTouch, files under APP_DIR, toasts, logs or
 * started intents. After any click that starts work, idle() is called before asserting, so queued
 * work has finished first.
 */
package com.veldevik.ftouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own jobs: tabs, samples, save, share, feedback, rate, quit, dialogs, storage. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

	/**
	 * Path that the save dialog's default name maps to, so the save test can decode it after
	 * accepting the default name.
	 */
	private static final File SAVED = new File(APP_DIR, "FaceTouch_ft.jpg");

	/**
	 * Casts whatever view carries the id, so callers must pass an id that belongs to a TextView.
	 */
	private static TextView label(FaceTouchActivity main, int id) {
		return (TextView) main.findViewById(id);
	}

	/**
	 * Selecting a tab lights its label in light gray and shows its popup while the other labels
	 * are dimmed; selecting it again clears the selection.
	 */
	@Test
	public void tabShowsItsPopupDimsTheOthersAndDeselectsOnSecondTap() {
		FaceTouchActivity main = launch();

		click(main.idleBottomPanel, R.id.layout_first_tab);
		assertEquals(View.VISIBLE, main.transformButton.getVisibility());
		assertEquals(Color.LTGRAY, label(main, R.id.label_first_tab).getCurrentTextColor());
		assertEquals(0x88CCCCCC, label(main, R.id.label_second_tab).getCurrentTextColor());

		// Moving to the third tab hides the first tab's transform button and places the sticker
		// button with a right margin of 80.
		click(main.idleBottomPanel, R.id.layout_third_tab);
		assertEquals(View.GONE, main.transformButton.getVisibility());
		assertEquals(View.VISIBLE, main.stickerButton.getVisibility());
		assertEquals(80, ((android.widget.RelativeLayout.LayoutParams) main.stickerButton.getLayoutParams()).rightMargin);

		// A second tap on the same tab deselects it, so the second tab's label goes back from
		// dimmed to light gray.
		click(main.idleBottomPanel, R.id.layout_third_tab);
		assertEquals(View.GONE, main.stickerButton.getVisibility());
		assertEquals(Color.LTGRAY, label(main, R.id.label_second_tab).getCurrentTextColor());
	}

	/**
	 * Picking a sample must close the list, record its size and face landmarks in the init
	 * preferences and load it as the FaceTouch photo.
	 */
	@Test
	public void sampleFromDialogFiveBecomesTheWorkingPhoto() {
		FaceTouchActivity main = launch();
		click(main.idleBottomPanel, R.id.layout_first_tab);
		click(main.idleBottomPanel, R.id.dialogbutton);

		AlertDialog samples = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(samples).getView();
		assertEquals(2, list.getCount());
		assertEquals("Madam White", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		tapItem(list, 0);

		assertFalse(samples.isShowing());
		assertEquals(256, init(main).getInt("photo_width", 0));
		assertEquals(300, init(main).getInt("photo_height", 0));
		assertTrue(init(main).getString("face_landmarks", "").startsWith("[54, 51, 148, 180, "));
		assertEquals(256, FaceTouch.getPhotoWidth());
		assertEquals(54, FaceTouch.getFaceLandmarks()[0]);
		// Row 140, column 128 of a 256-wide image is index 140 * 256 + 128 = 35968; that pixel
		// must have a green channel above 210.
		int[] photo = new int[256 * 300];
		FaceTouch.getPhoto(256, 300, photo);
		assertTrue(Integer.toHexString(photo[140 * 256 + 128]), green(photo[140 * 256 + 128]) > 210);
	}

	@Test
	public void saveWritesTheNamedJpegOfTheCurrentPhoto() throws Exception {
		FaceTouchActivity main = launch();
		AlertDialog save = openSaveDialog(main);
		assertEquals("FaceTouch_ft", ((EditText) save.findViewById(R.id.fileNameEdit)).getText().toString());

		// Without idle() the file and the toast may not exist yet when the asserts run.
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(240, decode(SAVED).getWidth());
		assertTrue(red(decode(SAVED).getPixel(120, 150)) > 200);
		assertEquals("you file has been saved", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * After each refusal, APP_DIR must still hold only the working image.
	 */
	@Test
	public void saveRefusesAnEmptyNameAndUnmountedStorage() {
		FaceTouchActivity main = launch();
		AlertDialog save = openSaveDialog(main);
		((EditText) save.findViewById(R.id.fileNameEdit)).setText("");
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("please provide file name", ShadowToast.getTextOfLatestToast());

		save = openSaveDialog(main);
		// The storage state is changed after the dialog is already open, so this checks the state
		// when the button is pressed, not when the dialog opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(main.getString(R.string.storage_fail), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] {"working_image_jpg"}, APP_DIR.list());
	}

	@Test
	public void shareSendsTheWorkingPhoto() {
		FaceTouchActivity main = launch();
		click(main.idleBottomPanel, R.id.layout_third_tab);
		click(main.idleBottomPanel, R.id.share2_button);

		// The share goes out as an ACTION_SEND intent with a file URI for the working image in the
		// facetouch folder.
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpg", share.getType());
		assertEquals(Uri.parse("file:///sdcard/facetouch/working_image_jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void feedbackButtonOpensTheFeedbackDialog() {
		FaceTouchActivity main = launch();
		click(main.idleBottomPanel, R.id.layout_fourth_tab);
		click(main.idleBottomPanel, R.id.feedback);

		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Feedback", shadowOf(feedback).getTitle().toString());
		assertNotNull(feedback.findViewById(R.id.edit_content));
		assertNotNull(feedback.findViewById(R.id.edit_email));
	}

	@Test
	public void rateUsReachesTheAnalyticsSdk() {
		FaceTouchActivity main = launch();
		// Clearing the log first keeps anything logged during launch out of index 0, so get(0) is
		// the entry from the rate click.
		ShadowLog.clear();
		click(main.idleBottomPanel, R.id.layout_fourth_tab);
		click(main.idleBottomPanel, R.id.rate_us);

		assertEquals("rate", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
	}

	@Test
	public void backKeyAsksToQuitAndPositiveButtonFinishes() {
		FaceTouchActivity main = launch();
		// Keys other than back must not open the quit dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Back only asks; the activity may finish only once the positive button is pressed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(main.isFinishing());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpAndUpgradeDialogsOpenWithTheirViews() {
		FaceTouchActivity main = launch();
		// Dialog id 1 is an AlertDialog that shows the prompt3 text. Id 3 is read through
		// ShadowDialog because the test treats it only as a plain Dialog.
		main.showDialog(1);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Help", shadowOf(help).getTitle().toString());
		assertEquals(main.getString(R.string.prompt3), shadowOf(help).getMessage().toString());

		main.showDialog(3);
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertEquals("Upgrade", shadowOf(upgrade).getTitle().toString());
		assertNotNull(upgrade.findViewById(R.id.titleText));
		assertNotNull(upgrade.findViewById(R.id.messageText));
	}

	@Test
	public void unmountedStorageShowsTheStorageToast() {
		FaceTouchActivity main = launch();
		// idle() lets the broadcast reach the activity's receiver before the toast is read.
		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		idle();

		assertEquals(main.getString(R.string.storage_fail), ShadowToast.getTextOfLatestToast());
	}
}
