/*
 * Brings photos into the main screen and through the face chooser. The photo comes from a gallery
 * pick with a content uri, from a file uri, from the camera button, or from the two buttons of
 * dialog 6. Each test follows the same order: launch, request, a result handed back by
 * receiveResult, then the FaceSelectActivity started for result, built from that intent and run.
 * It then taps the one detected face and checks the chooser's result and the "INIT" preferences.
 * MediaHost is installed over the MediaStore authority before each test, so camera output saved to
 * a file can come back as a content uri.
 */
package com.veldevik.ftouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.veldevik.ftouch.activities.FaceSelectActivity;
import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A photo from the gallery or the camera, through the face chooser and back to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FacePickingTest extends AppHost {

	/**
	 * The face as x, y, width and height; photo(true) paints exactly this rectangle: x 96 to 224,
	 * y 48 to 192.
	 */
	private static final int[] FACE_BOX = {96, 48, 128, 144};
	private static final Uri MEDIA = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/** A 320x240 photo on a blue ground, with a skin-coloured face in FACE_BOX or none. */
	private static Bitmap photo(boolean face) {
		// Row-major pixels: index i is at x = i % 320 and y = i / 320.
		int[] pixels = new int[320 * 240];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % 320, y = i / 320;
			boolean inFace = face && x >= 96 && x < 224 && y >= 48 && y < 192;
			pixels[i] = inFace ? 0xffe0b090 : 0xff3050a0;
		}
		return Bitmap.createBitmap(pixels, 320, 240, Bitmap.Config.ARGB_8888);
	}

	/**
	 * MediaStore as the host has it: Robolectric's media provider, plus the file scan that the host
	 * runs on a camera intent's file:// output for an app of this target SDK, which gives the file a
	 * media row whose content uri stands for the file.
	 */
	public static final class MediaHost extends ContentProvider {
		/**
		 * Read when setupContentProvider builds this object, before it is registered in its place,
		 * so this is the provider that held the authority until then.
		 */
		private final ContentProvider media = ShadowContentResolver.getProvider(MEDIA);
		/**
		 * Only uris created by call map to files here. Every other uri, such as a gallery photo,
		 * is served by the wrapped provider.
		 */
		private final Map<Uri, File> scanned = new HashMap<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
			Uri uri = media.insert(MEDIA, values);
			scanned.put(uri, new File(path));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File file = scanned.get(uri);
			// A scanned uri opens the file itself in the requested mode. Any other uri goes to the
			// wrapped provider.
			return file != null ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode)) : media.openFile(uri, mode);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return media.query(uri, projection, selection, args, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return media.insert(uri, values);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return media.update(uri, values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return media.delete(uri, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return media.getType(uri);
		}

		@Override
		public boolean onCreate() {
			return true;
		}
	}

	@Before
	public void installMediaHost() {
		// These camera output files lie outside APP_DIR, which AppHost clears. Deleting them means
		// the length checks later can pass only if this test's capture wrote them.
		new File("/sdcard/test.jpg").delete();
		new File("/sdcard/test2.jpg").delete();
		// From here on, content resolver calls on MediaStore uris, gallery photos included, go
		// through MediaHost.
		Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
	}

	/** The gallery app's photo: a MediaStore row with its display name, and its bytes. */
	private static Uri galleryPhoto(Activity activity, String name, Bitmap photo) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		// The row is inserted first, and the bytes are written through its uri. The picked uri
		// therefore reads back as this PNG.
		Uri uri = activity.getContentResolver().insert(MEDIA, values);
		try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return uri;
	}

	/** The camera app writes its picture where the intent says. */
	private static void camera(Activity activity, Intent capture, Bitmap photo) throws Exception {
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	private static IntentForResult started(Activity activity, String action, int requestCode) {
		// Each call consumes the next request that was started for a result. Calls must therefore
		// follow the order in which the app started them.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	/** Runs the face chooser that the main screen started with type. */
	private static FaceSelectActivity faceChooser(FaceTouchActivity main, int type) {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FaceSelectActivity.class.getName(), started.intent.getComponent().getClassName());
		// The -1 default makes a missing "type" extra fail the check instead of passing as 0.
		assertEquals(type, started.intent.getIntExtra("type", -1));
		FaceSelectActivity select = Robolectric.buildActivity(FaceSelectActivity.class, started.intent).setup().get();
		idle();
		return select;
	}

	/** Tab 1 and pickbutton: the gallery app is asked for an image. */
	private static IntentForResult galleryRequest(FaceTouchActivity main) {
		click(main.idleBottomPanel, R.id.layout_first_tab);
		click(main.idleBottomPanel, R.id.pickbutton);
		// Request code 1 is the one the main screen's onActivityResult must receive for a gallery
		// pick.
		IntentForResult pick = started(main, Intent.ACTION_GET_CONTENT, 1);
		assertEquals("image/*", pick.intent.getType());
		return pick;
	}

	/** The gallery app answers with its photo. */
	private static Uri pickFromGallery(FaceTouchActivity main, String name, Bitmap photo) throws Exception {
		IntentForResult pick = galleryRequest(main);
		Uri picked = galleryPhoto(main, name, photo);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		return picked;
	}

	private static void returnResult(FaceTouchActivity main, FaceSelectActivity select) {
		Intent request = new Intent(main, FaceSelectActivity.class);
		// Hands the chooser's recorded result code and intent to the main screen, as Android would
		// after the chooser finishes.
		shadowOf(main).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		idle();
	}

	private static void chooseFirstFace(FaceSelectActivity select) {
		AdapterView<?> faces = (AdapterView<?>) select.findViewById(R.id.face_gallery);
		// One face in the chooser's gallery. The detect button stays hidden until a face is
		// tapped.
		assertEquals(1, faces.getCount());
		assertEquals(View.GONE, select.detectButton.getVisibility());
		tapItem(faces, 0);
		assertEquals(View.VISIBLE, select.detectButton.getVisibility());
		click(select.detectButton.getRootView(), R.id.detect_btn);
	}

	@Test
	public void galleryPhotoGivesOneFaceFittedIntoInit() throws Exception {
		FaceTouchActivity main = launch();
		Uri picked = pickFromGallery(main, "holiday_picture.jpg", photo(true));
		FaceSelectActivity select = faceChooser(main, 0);
		// The photo is zoomed on the tapped face: its width fills the 320 px screen.
		chooseFirstFace(select);
		float[] zoom = new float[9];
		select.photoView.getImageMatrix().getValues(zoom);
		// zoom[0] is the x scale of the image matrix: 320 / 128 = 2.5.
		assertEquals(2.5f, zoom[0], 0.001f);

		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertArrayEquals(FACE_BOX, shadowOf(select).getResultIntent().getIntArrayExtra("face"));
		assertEquals(320, init(main).getInt("photo_width", 0));
		assertEquals(240, init(main).getInt("photo_height", 0));
		assertEquals(picked.toString(), init(main).getString("photo_uri", ""));
		// Pupils of the fitted template: (96 + 0.3 * 128, 48 + 0.4 * 144) and (96 + 0.7 * 128, ...).
		int[] points = landmarks(main);
		assertArrayEquals(FACE_BOX, Arrays.copyOf(points, 4));
		// 96 + 0.3 × 128 = 134.4 is stored as 134, 48 + 0.4 × 144 = 105.6 as 105, and 96 + 0.7 ×
		// 128 = 185.6 as 185.
		assertArrayEquals(new int[] {134, 105}, Arrays.copyOfRange(points, 66, 68));
		assertEquals(185, points[76]);

		returnResult(main, select);
		assertEquals(View.GONE, main.photoView.getVisibility());
		// The save dialog offers the picked photo's name: no extension, last 10 characters.
		EditText name = (EditText) openSaveDialog(main).findViewById(R.id.fileNameEdit);
		// "holiday_picture.jpg" loses ".jpg", keeps its last ten characters, "ay_picture", and
		// gets "_ft" added.
		assertEquals("ay_picture_ft", name.getText().toString());
	}

	@Test
	public void fileUriFromTheGalleryKeepsTheDefaultSaveName() throws Exception {
		FaceTouchActivity main = launch();
		IntentForResult pick = galleryRequest(main);
		File file = new File("/sdcard/portrait.png");
		try (OutputStream out = new FileOutputStream(file)) {
			photo(true).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A file uri has no display name to read, so the save name below falls back to the
		// default.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		chooseFirstFace(faceChooser(main, 0));
		assertArrayEquals(FACE_BOX, Arrays.copyOf(landmarks(main), 4));

		EditText name = (EditText) openSaveDialog(main).findViewById(R.id.fileNameEdit);
		assertEquals("FaceTouch_ft", name.getText().toString());
	}

	@Test
	public void cameraPhotoReachesTheChooserThroughMediaStore() throws Exception {
		FaceTouchActivity main = launch();
		click(main.idleBottomPanel, R.id.layout_first_tab);
		click(main.idleBottomPanel, R.id.camerabutton);
		// The camera button uses request code 2. The picture lands in /sdcard/test.jpg, as the
		// length check shows.
		IntentForResult capture = started(main, MediaStore.ACTION_IMAGE_CAPTURE, 2);
		camera(main, capture.intent, photo(true));
		assertTrue(new File("/sdcard/test.jpg").length() > 0);
		// The camera returns no data intent, so the main screen has only the output location to go
		// on.
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
		FaceSelectActivity select = faceChooser(main, 0);
		Uri inserted = select.photoUri;
		// The camera intent's output was a file, yet the chooser holds a content uri: the media
		// row that MediaHost.call created for that file.
		assertEquals("content", inserted.getScheme());
		chooseFirstFace(select);

		assertArrayEquals(FACE_BOX, shadowOf(select).getResultIntent().getIntArrayExtra("face"));
		assertEquals(inserted.toString(), init(main).getString("photo_uri", ""));
		assertArrayEquals(FACE_BOX, Arrays.copyOf(landmarks(main), 4));
	}

	@Test
	public void photoWithoutFaceToastsAndReturnsNoFace() throws Exception {
		FaceTouchActivity main = launch();
		String before = init(main).getAll().toString();
		pickFromGallery(main, "sky.png", photo(false));

		FaceSelectActivity select = faceChooser(main, 0);
		assertEquals("No face was detected!", ShadowToast.getTextOfLatestToast());
		// The chooser gives up after 2 s on a thread of its own.
		for (int wait = 0; wait < 50 && !select.isFinishing(); wait++) {
			Thread.sleep(100);
		}
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The result is still RESULT_OK, but it has no "face" array, and the preferences match
		// their snapshot.
		assertNull(shadowOf(select).getResultIntent().getIntArrayExtra("face"));
		assertEquals(before, init(main).getAll().toString());
	}

	@Test
	public void dialogSixCameraAndGalleryLeadToFaceMagic() throws Exception {
		FaceTouchActivity main = launch();
		main.showDialog(6);
		Dialog pick = ShadowDialog.getLatestDialog();
		click(pick.getWindow().getDecorView(), R.id.SystemCameraBtn);
		assertFalse(pick.isShowing());
		// Dialog 6's camera button uses request code 10 and /sdcard/test2.jpg, not code 2 and
		// test.jpg as on the first tab.
		IntentForResult capture = started(main, MediaStore.ACTION_IMAGE_CAPTURE, 10);
		camera(main, capture.intent, photo(true));
		assertTrue(new File("/sdcard/test2.jpg").length() > 0);
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Both paths of dialog 6 open the chooser with type 3, not 0.
		faceChooser(main, 3);

		main.showDialog(6);
		// showDialog reuses the dialog that the first call created, so the same decor view holds
		// the gallery button.
		click(pick.getWindow().getDecorView(), R.id.LogicCameraBtn);
		IntentForResult gallery = started(main, Intent.ACTION_GET_CONTENT, 11);
		assertEquals("image/*", gallery.intent.getType());
		Uri picked = galleryPhoto(main, "friends.png", photo(true));
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		FaceSelectActivity select = faceChooser(main, 3);
		String before = init(main).getAll().toString();
		chooseFirstFace(select);

		// With type 3, choosing a face shows and then closes a progress AlertDialog. It leaves the
		// chooser open and the "INIT" preferences untouched.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof AlertDialog);
		assertFalse(progress.isShowing());
		assertFalse(select.isFinishing());
		assertEquals(before, init(main).getAll().toString());
	}
}
