/*
 * Loads the sticker at the owner's selected position and sets the owner's matrix from
 * PhotoEditor.computeStickerMatrix in the background, then posts done=2 so StickerHandler adds a
 * view for it.
 */
package com.veldevik.ftouch.input;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevik.ftouch.util.AssetLoader;

final class LandmarkMatrixTask extends AsyncTask<Object, Void, Object> {
    private PhotoEditor owner;
    LandmarkMatrixTask(PhotoEditor owner) {
        this.owner = owner;
    }

	@Override
	protected final Object doInBackground(Object... arg0) {
		// Read once, so sticker, index and matrix match.
		int position = owner.selectedPosition;
		owner.composite = AssetLoader.getInstance().getStick(position);
		owner.selectedIndex = position;
		float values[] = PhotoEditor.computeStickerMatrix(owner, position);
		owner.matrix.setValues(values);
		return null;
	}
	
	@Override
    protected final void onPostExecute(Object result) {
		android.os.Message msg = owner.handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("done", 2);
	    msg.setData(data);
	    owner.handler.sendMessage(msg);
	}
}
