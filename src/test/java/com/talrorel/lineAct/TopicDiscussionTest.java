/*
 * Follows one topic discussion through its screens under Robolectric. TopicDiscussionIndexActivity
 * is opened with a discussion id, and the test checks the topic, end date, teacher position and
 * the chat intent, whose identify extra is the CRC32 form of a user id. The two tab fragments are
 * found through the fragment manager: my tab shows no-data and the others' tab shows
 * no-permission. Writing an answer passes through TopicDiscussionQueryActivity and
 * TopicDiscussionQueryInputActivity, each built by hand from the intent the previous screen
 * started. Once the answer is sent, it shows in my list and the others' answers open up.
 */
package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.StringUtil;
import com.palmla.university.student.R;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionIndexActivity;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionQueryActivity;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionQueryInputActivity;
import com.talrorel.lineAct.topicdiscussion.fragment.MyTopicDiscussionFragment;
import com.talrorel.lineAct.topicdiscussion.fragment.OtherTopicDiscussionFragment;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.MeetingsData;
import support.StandIn;

/** A topic discussion: the topic, my and others' answers, writing mine, and the teacher's chat. */
@RunWith(RobolectricTestRunner.class)
public class TopicDiscussionTest {

	/**
	 * Sent as the "discussionId" extra.
	 */
	static final String DI = "a9c1e3f5b7d94a1c3e5f7b9d1a3c5e01";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/**
	 * Reads the text of the TextView with the given id in the activity; a view of another type
	 * fails the cast.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first attached fragment of the given class, or throws an AssertionError naming
	 * the class so the test fails with a readable message.
	 */
	static <T extends Fragment> T tab(TopicDiscussionIndexActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError(type.getSimpleName());
	}

	@Test
	public void othersStayHiddenUntilMyAnswerIsWrittenAndSent() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDiscussionIndexActivity.class)
				.putExtra("courseId", "").putExtra("discussionId", DI);
		TopicDiscussionIndexActivity a = Robolectric.buildActivity(TopicDiscussionIndexActivity.class, open).setup().get();
		// The topic loads asynchronously, so its text is waited for before any field is read.
		assertTrue(StandIn.idleUntil(() -> text(a, R.id.topicdiscussion_txt).length() > 0));
		assertEquals("校园定向越野如何更安全？", text(a, R.id.topicdiscussion_txt));
		assertEquals("2026年12月30日", text(a, R.id.topicdiscussion_endtime_txt));
		// This screen writes the position with spaces inside the parentheses, unlike the homework
		// screen's "(讲师)".
		assertEquals("( 讲师 )", text(a, R.id.topicdiscussion_teacher_pos_txt));
		a.findViewById(R.id.topicdiscussion_talk_icon).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by the CRC32 form of the user id, so the expected value is
		// computed with the same StringUtil call.
		assertEquals(StringUtil.getCRC32UserID("6c0d8e2f4a1b4c3d9e8f7a6b5c4d3e20"), chat.getStringExtra("identify"));

		View mine = tab(a, MyTopicDiscussionFragment.class).getView();
		View others = tab(a, OtherTopicDiscussionFragment.class).getView();
		// Only my tab is waited for; the others' tab is then checked directly for its
		// no-permission view.
		assertTrue(StandIn.idleUntil(() -> mine.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, others.findViewById(R.id.layout_no_perm).getVisibility());

		// Tapping my empty view starts the write screen. Robolectric only records the intent, so
		// each following screen is built from the intent the previous one started.
		mine.findViewById(R.id.layout_no_data).performClick();
		Intent write = shadowOf(a).getNextStartedActivity();
		TopicDiscussionQueryActivity q = Robolectric.buildActivity(TopicDiscussionQueryActivity.class, write).setup().get();
		q.findViewById(R.id.topicdiscussion_inputtext).performClick();
		Intent input = shadowOf(q).getNextStartedActivity();
		TopicDiscussionQueryInputActivity in = Robolectric.buildActivity(TopicDiscussionQueryInputActivity.class, input).setup().get();
		((EditText) in.findViewById(R.id.topicdiscussion_edit)).setText("每个检查点配一名志愿者");
		in.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(in.isFinishing());
		// The input screen's result code and intent are passed back to q by hand, because these
		// separately built activities do not deliver results to each other.
		shadowOf(q).receiveResult(input, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		// After the result comes back, q shows the written text in its edit view, ready to submit.
		assertEquals(View.VISIBLE, q.findViewById(R.id.topicdiscussion_edit).getVisibility());
		q.findViewById(R.id.layout_submit).performClick();
		assertTrue(StandIn.idleUntil(q::isFinishing));

		// The sent answer reaches the list on the broadcast, and others' answers open up.
		ListView list = mine.findViewById(R.id.listview);
		// The list carries the load-more footer too.
		assertTrue(StandIn.idleUntil(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.discussion_content) != null));
		// The first row holds the answer just sent.
		assertEquals("每个检查点配一名志愿者", ((TextView) list.getChildAt(0).findViewById(R.id.discussion_content)).getText().toString());
		assertEquals(View.GONE, others.findViewById(R.id.layout_no_perm).getVisibility());
		// Tapping the others' no-data view only loads again.
		others.findViewById(R.id.layout_no_data).performClick();
		// A null next intent shows the tap on the others' no-data view started no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
