/*
 * Checks the course questions screen. Its pager holds two pages, all questions and the user's own,
 * and each list ends in a load-more footer, so every expected count is rows plus one. askAsOther
 * posts a question under another user id through the endpoint the form uses, which adds a row to
 * the all page but not to the user's page. The second test checks that asking starts the form for
 * a result with the screen's class and course, and that a result of 100 reloads the lists.
 */
package com.talrorel.lessons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** A course's questions as LessonDetailQueryActivity opens them (its course and class extras). */
@RunWith(RobolectricTestRunner.class)
public class AnsproblemFragmentActivityTest {

	@Before
	public void setUp() throws Exception {
		// Reuses the other class's login, so the user's own page has a current user to filter by.
		AddQuestionActivityTest.login();
	}

	/** A question of another student, put in through the stand-in as AddQuestionActivity sends it. */
	private static void askAsOther(String question) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("mAction", "add");
		form.put("question", question);
		// A user id other than the logged-in one keeps the question on the all page and off the
		// user's page.
		form.put("userId", "u9");
		form.put("courseId", "c100");
		Object[] done = new Object[1];
		JsonTools.getJsonInfo((ICallBack) (result, action) -> done[0] = result, AddQuestionActivityTest.QA, form, 0);
		// Waits for the reply, so the screen started next loads a list that already holds the
		// question.
		assertTrue(StandIn.idleUntil(() -> done[0] != null));
	}

	private static AnsproblemFragmentActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnsproblemFragmentActivity.class);
		intent.putExtra("courseId", "c100");
		intent.putExtra("classId", "k1");
		intent.putExtra("className", "一班");
		intent.putExtra("courseName", "高等数学");
		return Robolectric.buildActivity(AnsproblemFragmentActivity.class, intent).setup().get();
	}

	private static ListView list(Activity activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// The cast and getView assume the pager has already built the page's fragment and its view
		// during setup.
		return (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(R.id.ansproblem_Listview);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void allQuestionsNewestFirstWithAnswersAndMineOnlyTheUsers() throws Exception {
		askAsOther("极限的定义怎么理解？");
		AnsproblemFragmentActivity activity = start();
		ListView all = list(activity, 0), mine = list(activity, 1);
		// each list's rows and its load-more footer
		assertTrue(StandIn.idleUntil(() -> all.getCount() == 3 + 1 && mine.getCount() == 2 + 1));
		assertEquals("极限的定义怎么理解？", text(all, 0, R.id.txt_description_content));
		// The other student's new question has no answer yet, so its row shows the no-reply text;
		// row 2 is an older question that has an answer.
		assertEquals("还未回复", text(all, 0, R.id.Teacher_content));
		assertEquals("李老师：下周一课前交。", text(all, 2, R.id.Teacher_content));
		assertEquals("期中考试范围包括第四章吗？", text(mine, 0, R.id.txt_description_content));
	}

	@Test
	public void askOpensTheFormForThisClassAndItsResult100ReloadsTheLists() throws Exception {
		AnsproblemFragmentActivity activity = start();
		ListView all = list(activity, 0);
		assertTrue(StandIn.idleUntil(() -> all.getCount() == 2 + 1));
		activity.findViewById(R.id.public_btn_right).performClick();
		Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddQuestionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("k1", ask.getStringExtra("classId"));
		assertEquals("高等数学", ask.getStringExtra("courseName"));

		// Adds a question on the server while the form is open, so the reload after result 100 has
		// a new row to show first.
		askAsOther("第二章有课件吗？");
		shadowOf(activity).receiveResult(ask, 100, ask);
		assertTrue(StandIn.idleUntil(() -> all.getCount() == 3 + 1));
		assertEquals("第二章有课件吗？", text(all, 0, R.id.txt_description_content));
	}
}
