/*
 * Builds the face-swap preview off the UI thread. It loads the selected switch photo, mask and
 * landmarks, rescales the saved facial landmarks, blends the user's face (captured from the screen
 * only on the first load) into the photo's face region through the mask, and fits the result to
 * the screen with a matrix. It then posts done=2 so TransformHandler shows it.
 */
package com.veldevik.ftouch.input;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.util.AssetLoader;

final class FaceWarpTask extends AsyncTask<Object, Void, Object> {
    private TransformController owner;
    FaceWarpTask(TransformController owner) {
        this.owner = owner;
    }

	@Override
	protected final Object doInBackground(Object... arg0) {
		Bitmap mask;
		
		owner.bitmap = AssetLoader.getInstance().getSwitch(owner.selectedIndex);
	    mask = AssetLoader.getInstance().getSwitchMask(owner.selectedIndex);
		owner.landmarks = AssetLoader.getInstance().getSwitchLandmarks(owner.selectedIndex);
	  
		owner.restoreLandmarks();
			
		owner.width = owner.bitmap.getWidth();
		owner.height = owner.bitmap.getHeight();
		
		int screenWidth = FaceTouch.getInstance().getScreenWidth();
		int screenHeight = FaceTouch.getInstance().getScreenHeight();
		
		// Landmarks 0 and 1 are the region's top-left corner in the photo, 2 and 3 its width and
		// height; the mask covers exactly that region.
		int roiWidth = owner.landmarks[2];
		int roiHeight = owner.landmarks[3];
		
		int pixel;
		int pixels[];
		int maskPixels[];
			pixels = new int[owner.width * owner.height];
			maskPixels = new int[roiWidth * roiHeight];
		
			if(owner.lastLoadedIndex == -1){ // the first time, grab the user's face from the screen
				owner.faceMap = new int[screenWidth *screenWidth];
				FaceTouch.getInstance().shotScreen(); 
				FaceTouch.getInstance().getFace(screenWidth, owner.faceMap);	
			}
			owner.lastLoadedIndex = owner.selectedIndex;
		
			mask.getPixels(maskPixels, 0, roiWidth, 0, 0, roiWidth, roiHeight);
			owner.bitmap.getPixels(pixels,0, owner.width, 0, 0, owner.width, owner.height);
			
			owner.bitmap = null;
			int percentX,percentY;

			float xRatio = (float)screenWidth/roiWidth;
			// Both ratios divide screenWidth because the face map is square; a 720 px screen and a
			// 240x360 region give 3 and 2, so region pixel (10,10) samples face-map pixel (30,20).
			float yRatio = (float)screenWidth/roiHeight;
		
			int offset = owner.landmarks[0] +
		                    owner.landmarks[1] * owner.width;

		    int y=0;
		    while (y < roiHeight) {
				int x=0;
		    	while (x < roiWidth) {
		        	// Mask pixels whose low (blue) byte is under 20 leave the photo pixel
		        	// untouched.
		        	if ((maskPixels[x+y*roiWidth] & 0xff)< 20 )
		        		;
		        	    //do nothing
		            else {	    	
		        			percentX = (int)(x*xRatio);
		        			percentY = (int)(y*yRatio);
		            	
		                	pixel = pixels[x + y*owner.width + offset];
		                	int facePixel = owner.faceMap[percentX + screenWidth*percentY];

		                	// The mask's blue byte weights face against photo: red 200 and 100 at
		                	// alpha 128 give (200*128+100*127)/255 = 150.
		                	int alpha = maskPixels[x+y*roiWidth] & 0xFF;
		                	int red = (((facePixel>>16)&0xFF) * alpha + ((pixel >> 16) & 0xFF) * (255-alpha)) / 255;
		                	int green = (((facePixel>>8)&0xFF) * alpha + ((pixel >> 8) & 0xFF) * (255-alpha)) / 255;
		                	pixels[x + y*owner.width + offset] =					
		                			((255-alpha) * (pixel& 0xFF) + (facePixel&0xFF) * alpha) / 255 +
			                		(0xff000000 + (red << 16) + (green << 8));
		        	
		            }
		        	x++;
		    	}
		        y++;
		    }
		    System.gc();
			owner.bitmap = Bitmap.createBitmap(pixels, owner.width, owner.height, Bitmap.Config.ARGB_8888);

			float ratio1 = (float)screenWidth / (float)owner.width;
			float ratio2 = (float)screenHeight / (float)owner.height;
			float values[] = {1,0,0,0,1,0,0,0,1};
			// The smaller ratio fits the whole bitmap and the spare space on the other axis is
			// split; a 1000x2000 screen and 500x500 bitmap give scale 2 and a y offset of 500.
			if (ratio1 < ratio2){ // the matrix translate the bitmap to screen size
				values[Matrix.MTRANS_X] = 0; 
				values[Matrix.MTRANS_Y] = (screenHeight - owner.height * ratio1) / 2;
			}
			else{
				values[Matrix.MTRANS_X] = (screenWidth - owner.width * ratio2) / 2;
				values[Matrix.MTRANS_Y] = 0;
				ratio1 = ratio2;
			}
			values[Matrix.MSCALE_X] *= ratio1;
			values[Matrix.MSCALE_Y] *= ratio1;
			owner.matrix.setValues(values);
			
		return null;
	}
	
	@Override
    protected final void onPostExecute(Object dummy) {
		android.os.Message msg = owner.handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("done", 2);
	    msg.setData(data);
	    owner.handler.sendMessage(msg);
	}
}
