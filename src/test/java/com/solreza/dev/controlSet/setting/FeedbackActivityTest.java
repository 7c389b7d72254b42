/*
 * Opens the feedback screen for a logged-in user. An empty submit shows a toast and leaves the
 * screen open; a written one closes it, and the text is then found in the user's feedback list
 * fetched from the server.
 */
package com.solreza.dev.controlSet.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** Feedback as settings opens it: an empty one is refused, a written one is added. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void writtenFeedbackIsAddedForTheUser() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
		a.findViewById(R.id.feedback_submit).performClick();
		// The refusal is a toast only; the screen stays open.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		a.findViewById(R.id.feedback_submit).performClick();
		// The screen's closing is awaited, since it closes only after the submit completes.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// Fetches the server's feedback list for this user and looks for the submitted text in the
		// raw response.
		String list = System.getProperty("server.url") + "/console/events/feedbackinfoMobile.do?mAction=viewList&userId=" + Users.WANGFANG;
		try (InputStream in = new URL(list).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("希望增加夜间模式"));
		}
	}
}
