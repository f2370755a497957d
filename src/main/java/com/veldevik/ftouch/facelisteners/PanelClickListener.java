package com.veldevik.ftouch.facelisteners;

import android.view.View;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;

/**
 * Only actionButton is handled, and every other id is ignored.
 */
public final class PanelClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(final View v) {
        switch(v.getId()) {
        case R.id.actionButton:
            // Show out topPanel and bottomPanel.
            FaceTouchActivity.getInstance().idleTopPanel.setVisibility(View.VISIBLE);
            FaceTouchActivity.getInstance().idleBottomPanel.setVisibility(View.VISIBLE);
            FaceTouchActivity.getInstance().editPanel.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
}
