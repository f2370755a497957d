/*
 * Shows a photo full screen, runs face detection on it in the background, then lets the user pick
 * one detected face from a gallery and confirm it with the detect button. onCreate reads the photo
 * Uri and a type value from the launching intent, opens a progress dialog and starts a
 * FaceDetectTask. fitPhotoToScreen, setupGallery and showNoFaceMessage then update the screen.
 * FaceSelectListener, which setupGallery creates, copies the public fields (photo, landmarks,
 * screen size, photoView, detectButton, faceType), so they must be filled before that call.
 */
package com.veldevik.ftouch.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.facelisteners.FaceSelectListener;
import com.veldevik.ftouch.ui.GalleryAdapter;
import com.mobclick.android.MobclickAgent;

public class FaceSelectActivity extends Activity
{
    public int faceType;
    public Uri photoUri;
    public Button detectButton;
    public ImageView photoView;
    public Bitmap photo;
    /**
     * Face boxes, four ints per face (x, y, width, height), as FaceSelectListener indexes them.
     */
    public int[] landmarks;
    public int screenWidth;
    public int screenHeight;
    Bitmap[] samples;
    private Context context;
    private Gallery gallery;
    private Matrix photoMatrix = new Matrix();
    private ProgressDialog progressDialog;
    Handler handler = new SelectHandler(this);

    /**
     * Scales the photo by the smaller of the width and height ratios so the whole photo fits, then
     * centres it on the other axis. Example: a 480x800 screen and a 960x960 photo give sW 0.5 and
     * sH about 0.83, so the scale is 0.5 and the vertical offset is (800 - 480) / 2 = 160.
     */
    final void fitPhotoToScreen() {
        float screenW = this.screenWidth;
        float screenH = this.screenHeight;
        float photoW = this.photo.getWidth();
        float photoH = this.photo.getHeight();

        float sW = screenW / photoW;
        float sH = screenH / photoH;

        float[] matrixEntries = {1, 0, 0, 0, 1, 0, 0, 0, 1};

        if (sW < sH) {
            matrixEntries[Matrix.MTRANS_Y] = (screenH - sW * photoH) / 2;
            matrixEntries[Matrix.MSCALE_X] = sW;
            matrixEntries[Matrix.MSCALE_Y] = sW;
        } else {
            matrixEntries[Matrix.MTRANS_X] = (screenW - photoW * sH) / 2;
            matrixEntries[Matrix.MSCALE_X] = sH;
            matrixEntries[Matrix.MSCALE_Y] = sH;
        }

        this.photoView.setImageBitmap(this.photo);
        this.photoView.setVisibility(View.VISIBLE);
        
        photoMatrix.setValues(matrixEntries);
        photoView.setImageMatrix(photoMatrix);
        

        
        // The dialog stays open under a new title; setupGallery or showNoFaceMessage dismisses it
        // later.
        progressDialog.setTitle("detecting faces ...");
    }

    /**
     * Gallery taps and the detect button share one FaceSelectListener, so the face chosen in the
     * gallery is the one the button acts on.
     */
    final void setupGallery() {
        GalleryAdapter galleryAdapter = new GalleryAdapter(this.context,
                this.samples);
        this.gallery.setAdapter(galleryAdapter);
        FaceSelectListener faceSelectListener = new FaceSelectListener(this);

        this.gallery.setOnItemClickListener(faceSelectListener);

        this.detectButton.setOnClickListener(faceSelectListener);
        
        progressDialog.dismiss();
    }

    final void showNoFaceMessage() {
        this.progressDialog.dismiss();
        Toast.makeText(this, "No face was detected!", Toast.LENGTH_SHORT).show();
        // Finishing is handed to a DelayedFinishTask on its own thread instead of being done here.
        Thread thread = new Thread(new DelayedFinishTask(this));
        thread.start();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.faceselect);

        Display mDisplay = getWindowManager().getDefaultDisplay();
        // The screen size feeds both the fit-to-screen matrix and the zoom onto a selected face.
        this.screenWidth = mDisplay.getWidth();
        this.screenHeight = mDisplay.getHeight();

        Intent intent = getIntent();

        this.photoUri = ((Uri) intent.getParcelableExtra("PhotoUri"));

        // Defaults to 0 when absent; FaceSelectListener acts only for modes 0 and 3.
        this.faceType = intent.getIntExtra("type", 0);

        this.photoView = ((ImageView) findViewById(R.id.photo_view));
        this.gallery = ((Gallery) findViewById(R.id.face_gallery));

        this.detectButton = ((Button) findViewById(R.id.detect_btn));
        // Stays hidden until a face is tapped in the gallery.
        this.detectButton.setVisibility(View.GONE);

        this.context = this;

        // The dialog must exist before FaceDetectTask starts, because fitPhotoToScreen,
        // setupGallery and showNoFaceMessage all use it.
        this.progressDialog = ProgressDialog.show(this, getString(R.string.load_photo), getString(R.string.please_wait));      
        
        FaceDetectTask task = new FaceDetectTask(this);
        task.execute(this.photoUri);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
    
}
