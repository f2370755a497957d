/*
 * Looks up a dialog view's title and message text views and sets the title to Constants.appTag on
 * construction; its button handler takes no action.
 */
package com.veldevik.ftouch.util;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.veldevik.ftouch.R;

public final class InfoDialogListener implements
		android.content.DialogInterface.OnClickListener {

	private TextView titleView;
	private TextView messageView;

	public InfoDialogListener(View view) {
		titleView = (TextView) view.findViewById(R.id.titleText);
		messageView = (TextView) view.findViewById(R.id.messageText);
		titleView.setText(Constants.appTag);
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
