/*
 * Checks that the feedback dialog on the fourth tab posts its two fields as JSON. Before each test
 * a FeedbackServer on port 80 writes each post as one line of a temp file, and after the test both
 * are stopped and removed.
 */
package com.veldevik.ftouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.veldevik.ftouch.activities.FaceTouchActivity;

import feedbackserver.FeedbackServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Feedback typed on the main screen reaches the feedback server, here its stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppHost {

	private Path received;
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// A new file for each test, so exactly one line means exactly one post.
		received = Files.createTempFile("feedback", ".txt");
		server = FeedbackServer.start(80, received);
	}

	@After
	public void stopServer() throws Exception {
		server.stop(0);
		Files.delete(received);
	}

	@Test
	public void sendPostsTheTypedFeedbackAsJson() throws Exception {
		FaceTouchActivity main = launch();
		click(main.idleBottomPanel, R.id.layout_fourth_tab);
		click(main.idleBottomPanel, R.id.feedback);
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) feedback.findViewById(R.id.edit_content)).setText("Stickers are great, наклейки классные");
		((EditText) feedback.findViewById(R.id.edit_email)).setText("user@example.org");

		// The positive button sends the post. idle runs what the main looper still has queued, so
		// the post is in the file before it is read.
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		List<String> posts = Files.readAllLines(received);
		assertEquals(1, posts.size());
		JSONObject post = new JSONObject(posts.get(0));
		// The Cyrillic text checks that non-ASCII characters survive the JSON post.
		assertEquals("Stickers are great, наклейки классные", post.getString("feedback_content"));
		assertEquals("user@example.org", post.getString("feedback_email"));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The latest dialog is no longer the feedback dialog, and it has already closed.
		assertFalse(progress == feedback || progress.isShowing());
	}
}
