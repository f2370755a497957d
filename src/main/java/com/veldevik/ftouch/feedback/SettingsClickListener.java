/*
 * Wires the settings view's feedback and rate buttons to one handler that switches on the clicked
 * view's id. The feedback button asks the main activity to show dialog 2, and the rate button
 * passes the activity to p.c. Clicks from any other view are ignored.
 */
package com.veldevik.ftouch.feedback;

import android.view.View;
import android.widget.Button;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.mobclick.android.p;

public final class SettingsClickListener implements View.OnClickListener {
	private Button feedbackButton;
	private Button rateButton;

	public SettingsClickListener(View view) {
		feedbackButton = (Button) view.findViewById(R.id.feedback);
		rateButton = (Button) view.findViewById(R.id.rate_us);
		rateButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.feedback:
			FaceTouchActivity.getInstance().showDialog(2);
			break;

		case R.id.rate_us:
			p.c(FaceTouchActivity.getInstance());
			break;
		}
	}
}
