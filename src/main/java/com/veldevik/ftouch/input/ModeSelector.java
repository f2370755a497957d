package com.veldevik.ftouch.input;

import android.view.View;
import android.widget.Button;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;

/**
 * Wires the four mode buttons so that a click sets the activity's edit mode. Each click only
 * changes state.
 */
public final class ModeSelector implements View.OnClickListener {
    //Containers to hold the four buttons
    private Button transformButton;
    private Button morphyButton;
    private Button switchButton;
    private Button stickerButton;

    
    /**
     * The layout must contain all four button ids. Otherwise findViewById returns null and setting
     * the listener throws.
     */
    public ModeSelector(View layout) {
        transformButton = (Button) layout.findViewById(R.id.transform_mode);
        transformButton.setOnClickListener(this);
        morphyButton = (Button) layout.findViewById(R.id.morphy_mode);
        morphyButton.setOnClickListener(this);
        switchButton = (Button) layout.findViewById(R.id.switch_mode);
        switchButton.setOnClickListener(this);
        stickerButton = (Button) layout.findViewById(R.id.sticker_mode);
        stickerButton.setOnClickListener(this);
    }

    
	@Override
	public final void onClick(View view) {
			
		// Unknown ids leave the mode unchanged.
		switch (view.getId()) {    
        case R.id.transform_mode: {
            // Enter transform mode.
        	FaceTouchActivity.getInstance().setState(EditMode.Transform);
			break;
        }
        case R.id.morphy_mode: {
            // Enter morphy mode.
        	FaceTouchActivity.getInstance().setState(EditMode.Morphy);
			break;
        }
        case R.id.switch_mode: {
            // Enter switch mode.
        	FaceTouchActivity.getInstance().setState(EditMode.Switch);
			break;
        }
        case R.id.sticker_mode: {
            // Enter sticker mode.
        	FaceTouchActivity.getInstance().setState(EditMode.Sticker);
			break;
        }
        default:{
             //Just to be on the save side with regards to the invalid button, we
             //don't have to do anything here.
        }
	    }	
	}

}
