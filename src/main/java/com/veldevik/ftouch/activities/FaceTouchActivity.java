/*
 * Main editing screen, hosting the photo view, a GL view, idle and edit panels, an item gallery
 * and an ad banner. onActivityResult takes a picked or camera-captured image, records its URI and
 * display name, and passes it to FaceSelectActivity with a type extra; the result of that activity
 * marks whether a face was found. setState switches the panels by EditMode and binds a fresh
 * controller to the gallery and the action button. onCreateDialog builds the help, feedback,
 * upgrade, save, sample and pick dialogs by numeric id, and a static instance gives other classes
 * access to the activity.
 */
package com.veldevik.ftouch.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.FaceTouchModeTabs;
import com.veldevik.ftouch.R;
import com.veldevik.ftouch.facelisteners.MenuClickListener;
import com.veldevik.ftouch.facelisteners.PanelClickListener;
import com.veldevik.ftouch.facelisteners.SampleSelectListener;
import com.veldevik.ftouch.input.EditMode;
import com.veldevik.ftouch.input.LandmarkEditor;
import com.veldevik.ftouch.input.ModeSelector;
import com.veldevik.ftouch.input.MorphyController;
import com.veldevik.ftouch.input.PhotoEditor;
import com.veldevik.ftouch.input.TransformController;
import com.veldevik.ftouch.feedback.FeedbackDialogListener;
import com.veldevik.ftouch.feedback.SettingsClickListener;
import com.veldevik.ftouch.toolbar.ToolbarController;
import com.veldevik.ftouch.ui.GL2JNIView;
import com.veldevik.ftouch.ui.GalleryAdapter;
import com.veldevik.ftouch.ui.PhotoView;
import com.veldevik.ftouch.util.AssetLoader;
import com.veldevik.ftouch.util.InfoDialogListener;
import com.veldevik.ftouch.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceTouchActivity extends Activity implements View.OnClickListener {
  /**
   * Set to this in onCreate; before any onCreate, getInstance builds a plain object whose view
   * fields are all null.
   */
  private static FaceTouchActivity instance;
  private FaceTouch faceTouch;
  /** view handles */
  public PhotoView photoView;

  private GL2JNIView glView;

  private Button actionButton;
  public RelativeLayout idleTopPanel;
  public RelativeLayout idleBottomPanel;
  public RelativeLayout editPanel;
  public RelativeLayout bottomPanel;

  public LinearLayout transformButton;
  public LinearLayout morphButton;
  public LinearLayout switchButton;
  public LinearLayout stickerButton;
  private LinearLayout backButton;

  private Gallery itemGallery;

  private Gallery galleryView;

  private AdView adView;

  /**
   * Fallback when MediaStore has no display name, and the base of the name the save dialog
   * suggests.
   */
  private String photoName = "FaceTouch";
  /**
   * Becomes true once FaceSelectActivity returns a non-null "face" array.
   */
  private boolean faceFound = false;
  private boolean resultReady = false;
  private GalleryAdapter itemAdapter;

  private Uri photoUri;

  /**
   * Kept in step with panel visibility only when changed through setState.
   */
  public EditMode state = EditMode.Idle;

  public static FaceTouchActivity getInstance() {
    if (instance == null) {
      instance = new FaceTouchActivity();
    }
    return instance;
  }

  /**
   * Looks up DISPLAY_NAME in MediaStore by matching _ID against the last path segment of uri, so
   * uri must end in the image id. Only the first matching row is read; with none, the current
   * photoName is kept.
   */
  private String getDisplayName(Uri uri) {
    ContentResolver resolver = getContentResolver();
    String where = android.provider.MediaStore.Images.Media._ID + " like ?";
    Cursor cursor = resolver.query(
        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
        where, new String[] { uri.getLastPathSegment() }, null);
    String name = photoName;
    if (cursor.moveToFirst()) {
      name = cursor.getString(cursor
          .getColumnIndex(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
    }
    cursor.close();
    return name;
  }

  /**
   * Idle shows the idle panels and hides the edit panel; any other mode does the opposite and then
   * loads that mode's bitmaps from AssetLoader into the item gallery. In each listed mode one new
   * controller serves both gallery item clicks and the action button, replacing the
   * PanelClickListener that onCreate set on that button.
   */
  public final void setState(EditMode state) {
    this.state = state;
    if (this.state == EditMode.Idle) {
      this.idleTopPanel.setVisibility(View.VISIBLE);
      this.idleBottomPanel.setVisibility(View.VISIBLE);
      this.editPanel.setVisibility(View.GONE);
      this.photoView.setImageBitmap(null);
      this.bottomPanel.setVisibility(View.VISIBLE);
    } else {
      this.idleTopPanel.setVisibility(View.GONE);
      this.idleBottomPanel.setVisibility(View.GONE);
      this.editPanel.setVisibility(View.VISIBLE);
      this.galleryView.setVisibility(View.VISIBLE);
      switch (this.state) {
      case Transform:
        itemAdapter = new GalleryAdapter(this,
            AssetLoader.getInstance().compBitmaps);
        this.itemGallery.setAdapter(itemAdapter);
        LandmarkEditor landmarkEditor = new LandmarkEditor();
        this.itemGallery.setOnItemClickListener(landmarkEditor);
        this.actionButton.setOnClickListener(landmarkEditor);
        photoView.setImageBitmap(null);
        this.bottomPanel.setVisibility(View.GONE);
        break;
      case Morphy:
        itemAdapter = new GalleryAdapter(this,
            AssetLoader.getInstance().morphyBitmaps);
        this.itemGallery.setAdapter(itemAdapter);
        MorphyController morphyController = new MorphyController();
        this.itemGallery.setOnItemClickListener(morphyController);
        this.actionButton.setOnClickListener(morphyController);
        photoView.setImageBitmap(null);
        this.bottomPanel.setVisibility(View.GONE);
        break;
      case Switch:
        itemAdapter = new GalleryAdapter(this,
            AssetLoader.getInstance().switchBitmaps);
        this.itemGallery.setAdapter(itemAdapter);
        TransformController transController = new TransformController();
        this.itemGallery.setOnItemClickListener(transController);
        this.actionButton.setOnClickListener(transController);
        photoView.setImageBitmap(null);
        this.bottomPanel.setVisibility(View.GONE);
        break;
      case Sticker:
        itemAdapter = new GalleryAdapter(this,
            AssetLoader.getInstance().stickBitmaps);
        this.itemGallery.setAdapter(itemAdapter);
        PhotoEditor photoEditor = new PhotoEditor();
        this.itemGallery.setOnItemClickListener(photoEditor);
        this.actionButton.setOnClickListener(photoEditor);
        photoView.setImageBitmap(null);
        // Sticker is the only edit mode that keeps the bottom panel visible.
        this.bottomPanel.setVisibility(View.VISIBLE);
        break;
      // Other modes only swap panels; the gallery keeps its earlier adapter and listeners.
      default:
        break;
      }
    }

  }

  public final void hideGlView() {
    this.glView.setVisibility(View.GONE);
  }

  public final void showGlView() {
    this.glView.setVisibility(View.VISIBLE);
  }

  /**
   * Request codes: 1 and 11 return a picked image in the intent data; 2 and 10 mean the camera
   * wrote a fixed file under /sdcard. Codes 1 and 2 open FaceSelectActivity with type 0, codes 10
   * and 11 with type 3, always under request code 0, whose result is handled here too.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        photoUri = intent.getData();
        photoName = getDisplayName(photoUri);
        Intent selectIntent = new Intent(this, FaceSelectActivity.class);
        selectIntent.putExtra("PhotoUri", photoUri);
        selectIntent.putExtra("type", 0);
        startActivityForResult(selectIntent, 0);
      }
      // Runs whether or not the pick succeeded, so the mode tabs reset even on cancel.
      FaceTouchModeTabs.resetSelection();
    } else if (requestCode == 2) {
      File f = new File("/sdcard/", "test.jpg");
      FaceTouchModeTabs.resetSelection();
      if (resultCode == RESULT_OK) {
        try {
          // insertImage copies the file into MediaStore and returns the new content URI as a
          // string; it throws FileNotFoundException when the file is missing, and then nothing
          // further happens.
          photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
              getContentResolver(), f.getAbsolutePath(), null, null));
          photoName = getDisplayName(photoUri);
          // A scan request for the storage root makes the media scanner rescan it, so the inserted
          // image shows up in galleries.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
              .parse("file://" + Environment.getExternalStorageDirectory())));
          Intent selectIntent = new Intent(this, FaceSelectActivity.class);
          selectIntent.putExtra("PhotoUri", photoUri);
          selectIntent.putExtra("type", 0);
          startActivityForResult(selectIntent, 0);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    } else if (requestCode == 0) {
      if (resultCode == RESULT_OK) {
        // Only a non-null array hides the photo view and sets faceFound; a null array leaves both
        // unchanged.
        int[] face = intent.getExtras().getIntArray("face");
        if (face != null) {
          photoView.setVisibility(View.GONE);
          faceFound = true;
        }
      }
    } else if (requestCode == 10) {
      File f = new File("/sdcard/", "test2.jpg");
      FaceTouchModeTabs.resetSelection();
      if (resultCode == RESULT_OK) {
        try {
          photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
              getContentResolver(), f.getAbsolutePath(), null, null));
          photoName = getDisplayName(photoUri);

          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
              .parse("file://" + Environment.getExternalStorageDirectory())));
          Intent selectIntent = new Intent(this, FaceSelectActivity.class);
          selectIntent.putExtra("PhotoUri", photoUri);
          selectIntent.putExtra("type", 3);
          startActivityForResult(selectIntent, 0);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    } else if (requestCode == 11) {
      if (resultCode == RESULT_OK) {
        photoUri = intent.getData();
        photoName = getDisplayName(photoUri);
        Intent selectIntent = new Intent(this, FaceSelectActivity.class);
        selectIntent.putExtra("PhotoUri", photoUri);
        selectIntent.putExtra("type", 3);
        startActivityForResult(selectIntent, 0);
      }
      FaceTouchModeTabs.resetSelection();
    }

  }

  /**
   * Required by View.OnClickListener; the buttons get their own listeners in onCreate and
   * setState.
   */
  @Override
  public void onClick(View arg0) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.info("FaceTouchActivity", "onCreate()");
    // Window features must be requested before setContentView, which Android enforces with an
    // exception.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window win = getWindow();
    win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.main);

    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
    layout.addView(adView);
    adView.loadAd(new AdRequest());

    // Assigned before FaceTouch.setActivity and FaceTouch.getInstance so that code reaching the
    // activity during setup finds this one.
    instance = this;
    FaceTouch.setActivity(this);
    faceTouch = FaceTouch.getInstance();

    this.photoView = (PhotoView) findViewById(R.id.imagePanel);
    this.photoView.setVisibility(View.GONE);

    this.glView = (GL2JNIView) findViewById(R.id.glView);

    this.idleTopPanel = (RelativeLayout) findViewById(R.id.idleTopPanel);
    this.idleBottomPanel = (RelativeLayout) findViewById(R.id.idleBottomPanel);
    this.editPanel = (RelativeLayout) findViewById(R.id.editPanel);
    this.bottomPanel = (RelativeLayout) findViewById(R.id.bottomPanel);

    this.transformButton = (LinearLayout) findViewById(R.id.compIcon);
    this.morphButton = (LinearLayout) findViewById(R.id.morphIcon);
    this.switchButton = (LinearLayout) findViewById(R.id.switchIcon);
    this.stickerButton = (LinearLayout) findViewById(R.id.stickIcon);

    // Each mode button is handed its own view when its listener is built.
    MenuClickListener menuClickListener = new MenuClickListener(this.transformButton);
    this.transformButton.setOnClickListener(menuClickListener);
    this.morphButton.setOnClickListener(new ModeSelector(this.morphButton));
    this.switchButton.setOnClickListener(new SettingsClickListener(
        this.switchButton));
    this.stickerButton.setOnClickListener(new ToolbarController(
        this.stickerButton));

    this.backButton = (LinearLayout) findViewById(R.id.back);
    this.itemGallery = (Gallery) findViewById(R.id.itemGallery);

    actionButton = (Button) findViewById(R.id.actionButton);
    // Stays in place until setState binds a mode controller to this button.
    actionButton.setOnClickListener(new PanelClickListener());

    this.backButton.setOnClickListener(
        FaceTouchModeTabs.bindViews(this.backButton));

    // Uses the same id as itemGallery, so both fields refer to one Gallery.
    this.galleryView = (Gallery) findViewById(R.id.itemGallery);

  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    AlertDialog.Builder builder;
    LayoutInflater factory;
    switch (id) {
    case 1:
      builder = new AlertDialog.Builder(this);
      builder.setTitle("Help").setMessage(R.string.prompt3)
          .setCancelable(false)
          .setPositiveButton("I know", new EmptyClickListener(this));
      dialog = builder.create();
      break;
    case 2:
      factory = (LayoutInflater) this
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View textField = factory.inflate(R.layout.subject, null);
      textField.computeScroll();
      AlertDialog.Builder feedbackBuilder = new AlertDialog.Builder(this)
          .setTitle("Feedback").setView(textField);
      feedbackBuilder.setNegativeButton("Cancel", null);
      feedbackBuilder.setPositiveButton("Send", new FeedbackDialogListener(
          textField));
      dialog = feedbackBuilder.create();
      break;
    case 3:
      factory = (LayoutInflater) this
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View upgradeFormView = factory.inflate(R.layout.upgradefile_info,
          null);
      upgradeFormView.computeScroll();
      AlertDialog.Builder upgradeBuilder = new AlertDialog.Builder(this)
          .setTitle("Upgrade").setView(upgradeFormView);
      upgradeBuilder.setNegativeButton("Cancel", null);
      upgradeBuilder.setPositiveButton("Download", new InfoDialogListener(
          upgradeFormView));
      dialog = upgradeBuilder.create();
      break;
    case 4:
      LayoutInflater inflater = LayoutInflater.from(this);
      View entryView = inflater.inflate(R.layout.savepicdialog, null);

      // The field is copied because the local below shadows it.
      String baseName = this.photoName;

      String photoName = null;
      // remove extension name of original file
      if (baseName.contains(".")) {
        // Cuts at the last dot only: "a.b.jpg" gives "a.b".
        photoName = baseName.substring(0, baseName.lastIndexOf('.'));
      } else {
        photoName = baseName;
      }

      // shorten file name if too long
      if (photoName.length() > 10) {
        // Keeps the last ten characters: "holiday_portrait" becomes "y_portrait", and the string
        // resource suffix is then appended.
        photoName = photoName.substring(photoName.length() - 10);
      }

      // set initial file name
      EditText editText = (EditText) entryView
          .findViewById(R.id.fileNameEdit);
      editText.setText(photoName + getString(R.string.suffix));
      dialog = new AlertDialog.Builder(this).setTitle("save image").setIcon(0)
          .setView(entryView)
          .setPositiveButton("save", new SaveImageListener(this, editText))
          .setNegativeButton("cancel", new DismissListener(this)).create();
      break;
    case 5:
      factory = (LayoutInflater) this
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View item = factory.inflate(R.layout.sampleselect, null);
      Context ctx = FaceTouchActivity.getInstance();
      List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
      HashMap<String, Object> item1 = new HashMap<String, Object>();
      item1.put("title", "Madam White");
      item1.put("img", R.drawable.sampleback);
      list.add(item1);
      HashMap<String, Object> item2 = new HashMap<String, Object>();
      item2.put("title", "Marilyn Monroe");
      item2.put("img", R.drawable.samplemarilyn);
      list.add(item2);

      String[] keys = new String[] { "title", "img" };
      // SimpleAdapter pairs keys and ids by position: "title" fills R.id.title and "img" fills
      // R.id.img.
      int[] res = new int[] { R.id.title, R.id.img };

      SimpleAdapter adapter = new SimpleAdapter(ctx, list, R.layout.item, keys,
          res);

      ((ListView) item).setAdapter(adapter);
      item.computeScroll();
      dialog = new AlertDialog.Builder(this).setTitle(R.string.selectBmpBtn)
          .setView(item).create();

      ((ListView) item).setOnItemClickListener(new SampleSelectListener(dialog));

      break;
    case 6:
      LayoutInflater pickInflater = LayoutInflater.from(this);
      View pickView = pickInflater.inflate(R.layout.pickdialog, null);
      dialog = new AlertDialog.Builder(this).setTitle("pick").setIcon(0)
          .setView(pickView).create();
      Button cameraBtn = (Button) pickView.findViewById(R.id.SystemCameraBtn);
      // Both listeners receive this activity, whose onActivityResult handles what the chosen
      // source returns.
      cameraBtn.setOnClickListener(new SystemCameraClickListener(this));
      Button logicCameraBtn = (Button) pickView
          .findViewById(R.id.LogicCameraBtn);
      logicCameraBtn.setOnClickListener(new LogicCameraClickListener(this));
      break;
    default:
      dialog = null;
    }
    return dialog;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.info("FaceTouchActivity", "onDestroy()");
    // Cleared so the FaceTouch singleton does not outlive this activity.
    FaceTouch.instance = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the back key is intercepted; every other key keeps default handling.
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    Logger.info("MainView", "ask for really quit with alertdialog");
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setMessage("确定要退出吗？");
    localBuilder.setPositiveButton("确定", new ExitListener(this));
    localBuilder.setNegativeButton("取消", null);
    localBuilder.show();
    // Returning true consumes the back key, so the activity ends only through ExitListener in the
    // confirmation dialog.
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    // The GL view pauses and resumes together with the activity.
    this.glView.onPause();
    Logger.info("FaceTouchActivity", "onPause()");
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    this.glView.onResume();
    Logger.info("FaceTouchActivity", "onResume()");
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.info("FaceTouchActivity", "onStart()");
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.info("FaceTouchActivity", "onStop()");
  }
}
