/*
 * Loads a photo URI in the background for FaceSelectActivity, detects faces in it and cuts one
 * 100x100 thumbnail per face. Results go straight into the activity's photo, landmarks and samples
 * fields. Progress reaches the UI through the activity's handler: what 0 once the photo is
 * decoded, then 1 when the thumbnails are ready or 2 when no face was found. Each message is sent
 * only after the fields it relates to are assigned. A missing file ends the task without any
 * message.
 */
package com.veldevik.ftouch.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.veldevik.ftouch.FaceTouch;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class FaceDetectTask extends AsyncTask<Uri, Void, Void> {
  private FaceSelectActivity activity;

  FaceDetectTask(FaceSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(Uri... params) {
    BitmapFactory.Options option = new BitmapFactory.Options();
    try {
      InputStream stream = activity.getContentResolver().openInputStream(
          params[0]);
      // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and allocates
      // no pixels, but it consumes the stream, so the stream is reopened below.
      option.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(stream, null, option);
      int width = option.outWidth;
      int height = option.outHeight;
      option.inSampleSize = 1;
      // Halves until both sides are at most 1024, keeping inSampleSize a power of two. Example:
      // 3000x2000 becomes 1500x1000, then 750x500, so inSampleSize ends at 4.
      while (width > 1024 || height > 1024) {
        option.inSampleSize *= 2;
        width /= 2;
        height /= 2;
      }
      option.inJustDecodeBounds = false;
      try {
        stream.close();
      } catch (IOException e) {
      }
      stream = activity.getContentResolver().openInputStream(params[0]);
      activity.photo = BitmapFactory.decodeStream(stream, null, option);

      // Sent before detection so the UI thread can fit the photo to the screen while this thread
      // keeps working.
      Message showPhotoMessage = activity.handler.obtainMessage();
      showPhotoMessage.what = 0;
      activity.handler.sendMessage(showPhotoMessage);

      int w = activity.photo.getWidth();
      int h = activity.photo.getHeight();
      try {
        stream.close();
      } catch (IOException e) {
      }
      int[] pixels = new int[w * h];
      activity.photo.getPixels(pixels, 0, w, 0, 0, w, h);
      // The detector is sized to this bitmap and released right after one detectFaces call on its
      // ARGB pixels; detectFaces must come between the other two calls.
      FaceTouch.getInstance().initFaceDetector(w, h);
      activity.landmarks = FaceTouch.getInstance().detectFaces(pixels);
      FaceTouch.getInstance().releaseFaceDetector();
      // landmarks holds four ints per face: left x, top y, then the width and height in source
      // pixels that the thumbnail covers; ints beyond a multiple of four are ignored.
      int count = activity.landmarks.length / 4;
      activity.samples = new Bitmap[count];
      if (activity.landmarks.length != 0) {
        // each face is sampled into a 100x100 thumbnail
        int[] data = new int[100 * 100];
        // Nearest-neighbour sampling: thumbnail pixel (k, j) reads source pixel (startX +
        // (int)(k*fx), startY + (int)(j*fy)). Example: inverseFx 250 gives fx 2.5, so k 99 reads
        // column startX + 247. Indexes are not clamped, so every face box must lie inside the w by
        // h image.
        for (int i = 0; i < count; i++) {
          int startX = activity.landmarks[(i * 4)];
          int startY = activity.landmarks[(i * 4 + 1)];
          int inverseFx = activity.landmarks[(i * 4 + 2)];
          int inverseFy = activity.landmarks[(i * 4 + 3)];
          float fx = inverseFx / 100.0F;
          float fy = inverseFy / 100.0F;
          for (int j = 0; j < 100; j++) {
            int baseY = startY + (int) (j * fy);
            for (int k = 0; k < 100; k++) {
              data[(k + j * 100)] = pixels[(startX
                  + (int) (k * fx) + baseY * w)];
            }
          }
          // The data buffer is shared by all faces; createBitmap copies it, so the next face can
          // overwrite it.
          activity.samples[i] = Bitmap.createBitmap(data,
              100, 100,
              Bitmap.Config.RGB_565);
        }
        Message galleryMessage = activity.handler.obtainMessage();
        galleryMessage.what = 1;
        activity.handler.sendMessage(galleryMessage);
      } else {
        Message noFaceMessage = activity.handler.obtainMessage();
        noFaceMessage.what = 2;
        activity.handler.sendMessage(noFaceMessage);
      }
    } catch (FileNotFoundException e) {
    }

    return null;
  }

}
