/*
 * Collects the typed feedback text and email from a dialog view when the dialog's button is
 * pressed. It then shows a progress dialog over the main activity and starts a FeedbackTask, which
 * reads the two captured strings from this listener on a background thread.
 */
package com.veldevik.ftouch.feedback;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;

public final class FeedbackDialogListener implements
		android.content.DialogInterface.OnClickListener {
	private EditText contentField, emailField;
	/**
	 * Package-visible so FeedbackTask can read them; onClick fills both before the task starts.
	 */
	String content, email;

	public FeedbackDialogListener(View dialogView) {
		contentField = (EditText) dialogView.findViewById(R.id.edit_content);
		emailField = (EditText) dialogView.findViewById(R.id.edit_email);
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		content = contentField.getText().toString();
		email = emailField.getText().toString();
		ProgressDialog progressDialog = ProgressDialog.show(
				FaceTouchActivity.getInstance(), "loading", "please wait");
		(new FeedbackTask(this, progressDialog)).execute(new Void[0]);
	}
}
