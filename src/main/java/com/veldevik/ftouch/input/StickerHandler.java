/*
 * Handles sticker task messages: done=1 clears the editor's selection, and done=2 adds a
 * canvas-sized StickView to the bottom panel showing the loaded composite with the editor's matrix
 * and selected index.
 */
package com.veldevik.ftouch.input;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.ui.StickView;

final class StickerHandler extends Handler {
    private PhotoEditor owner;
    StickerHandler(PhotoEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        int done = msg.getData().getInt("done");
        if (done == 1) {
        	owner.clearSelection();
        }
        else if (done == 2) {	
    		// Each done=2 adds a new view; earlier ones are not removed here.
    		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(owner.canvasWidth, owner.canvasHeight);
    		StickView view = new StickView(FaceTouchActivity.getInstance());
    		
    		view.setLayoutParams(params);
    		view.setImageBitmap(owner.composite);
    		view.setSticker(owner.matrix, owner.selectedIndex);
    		
    		FaceTouchActivity.getInstance().bottomPanel.addView(view);
        }
    }
}
