/*
 * Receives SaveMorphyTask's done=1 and returns the controller to Idle, clearing the highlighted
 * thumbnail; other values are ignored.
 */
package com.veldevik.ftouch.input;

import android.os.Handler;
import android.os.Message;

final class MorphyHandler extends Handler {
    private MorphyController owner;
    MorphyHandler(MorphyController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        int done = msg.getData().getInt("done");
        if (done == 1) {   	
        	owner.resetSelection();
        }
    }
}
