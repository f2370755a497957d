/*
 * Save button handler for the save-image dialog: it checks storage, rejects an empty name,
 * otherwise has FaceTouch save the photo under the typed name plus ".jpg", asks the media scanner
 * to rescan external storage and shows a toast.
 */
package com.veldevik.ftouch.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.util.StorageHelper;

final class SaveImageListener implements
    android.content.DialogInterface.OnClickListener {

  private FaceTouchActivity activity;
  private final EditText nameInput;

  SaveImageListener(FaceTouchActivity activity, EditText nameInput) {
    this.activity = activity;
    this.nameInput = nameInput;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    // When the storage check fails, nothing is saved and no toast is shown here.
    if (!StorageHelper.checkStorage(activity)) {
      return;
    }
    // An empty name only shows a toast; the dialog still closes and nothing is saved.
    if (nameInput.getText().toString().equals("")) {
      Toast.makeText(activity, "please provide file name", Toast.LENGTH_LONG)
          .show();
    } else {
      // The extension is always appended: typing "beach" saves "beach.jpg", while "beach.jpg"
      // gives "beach.jpg.jpg".
      FaceTouch.savePhoto(nameInput.getText().toString() + ".jpg");
      activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
          Uri.parse("file://" + Environment.getExternalStorageDirectory())));
      Toast.makeText(activity, "you file has been saved", Toast.LENGTH_SHORT)
          .show();
    }

  }
}
