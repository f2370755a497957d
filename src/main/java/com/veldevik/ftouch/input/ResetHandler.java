/*
 * Receives ResetTask's completion message; done=1 makes the landmark editor clear its selection,
 * and other values are ignored.
 */
package com.veldevik.ftouch.input;

import android.os.Handler;
import android.os.Message;

final class ResetHandler extends Handler {
    private LandmarkEditor owner;
    ResetHandler(LandmarkEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        int done = msg.getData().getInt("done");
        if (done == 1) {
        	owner.clearSelection();
        }
    }

}
