/*
 * Sends feedback as JSON over HTTP on an AsyncTask worker thread, then dismisses the progress
 * dialog on the UI thread. The payload is DeviceInfo's device details with the feedback text and
 * email from the FeedbackDialogListener added. The response status is read but not used, and an
 * IOException from the request is caught, so the dialog closes either way.
 */
package com.veldevik.ftouch.feedback;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.veldevik.ftouch.util.DeviceInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackTask extends AsyncTask {
	private FeedbackDialogListener form;
	private final ProgressDialog progressDialog;

	FeedbackTask(FeedbackDialogListener form, ProgressDialog dialog) {
		this.form = form;
		progressDialog = dialog;
	}

	private Void sendFeedback() {
		JSONObject jsonobject = DeviceInfo.collectDeviceInfo();
		try {
			// The catch below leaves a feedback key out if put fails, and the post goes ahead with
			// whatever the object holds.
			jsonobject.put("feedback_content", form.content);
			jsonobject.put("feedback_email", form.email);
		} catch (JSONException jsonexception) {
		}
		BasicHttpParams basichttpparams = new BasicHttpParams();
		// A 3 s connect timeout and a 5 s read timeout bound how long the progress dialog can stay
		// on screen waiting for the server.
		HttpConnectionParams.setConnectionTimeout(basichttpparams, 3000);
		HttpConnectionParams.setSoTimeout(basichttpparams, 5000);
		HttpPost httpPost = new HttpPost(
				"http://feedback-server.example/feedback/");
		try {
			String postData = jsonobject.toString();
			httpPost.setEntity(new StringEntity(postData, "text/plain", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		HttpClient httpClient = new DefaultHttpClient(basichttpparams);
		try {
			httpClient.execute(httpPost).getStatusLine().getStatusCode();
		} catch (IOException e) {
		}
		// Runs after the execute attempt whether it succeeded or threw, releasing the client's
		// connections before the task returns.
		httpClient.getConnectionManager().shutdown();
		return null;
	}

	protected final Object doInBackground(Object params[]) {
		return sendFeedback();
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute(obj);
		progressDialog.dismiss();
	}
}
