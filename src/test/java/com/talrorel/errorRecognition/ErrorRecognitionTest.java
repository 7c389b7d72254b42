/*
 * Checks the wrong-answer book. ErrorRecognitionActivity lists the subjects with their counts, and
 * a click starts ErrorRecognitionQueryActivity, which adds one block per question to ll_query.
 * Before each test, setUp starts StandIn and logs in through MeetingsData; the second test also
 * starts Shop and reaches the list through MainActivity's personal tab. The last test calls
 * ErrorRecognitionLogic.json2bean directly to pin down how the option lists are built.
 */
package com.talrorel.errorRecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.errorRecognition.activity.ErrorRecognitionActivity;
import com.talrorel.errorRecognition.activity.ErrorRecognitionQueryActivity;
import com.talrorel.errorRecognition.bean.ErrorRecognitionBean;
import com.talrorel.errorRecognition.logic.ErrorRecognitionLogic;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.MeetingsData;
import support.Screens;
import support.Shop;
import support.StandIn;

/** The wrong-answer book: its subjects as the personal tab opens it, and one subject's wrong answers. */
@RunWith(RobolectricTestRunner.class)
public class ErrorRecognitionTest {

	@Before
	public void setUp() throws Exception {
		// Both calls run before every test, ahead of anything the test itself starts.
		StandIn.start();
		MeetingsData.login();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersSubjectsAndOpensOneWithItsWrongAnswers() throws Exception {
		ErrorRecognitionActivity subjects = Robolectric.buildActivity(ErrorRecognitionActivity.class).setup().get();
		ListView list = subjects.findViewById(R.id.usercoupon_able_content);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// The adapter count can reach 2 before the rows are laid out; the extra idle lets
		// getChildAt return them.
		StandIn.idle(100);
		assertEquals("高等数学", text(list.getChildAt(0), R.id.txt_tit));
		// 高等数学 counts 2 wrong answers, the same two blocks the query screen shows below.
		assertEquals("2", text(list.getChildAt(0), R.id.txt_number));
		// Names are cut to 8 characters.
		assertEquals("大学英语（综合教", text(list.getChildAt(1), R.id.txt_tit));
		assertEquals(View.GONE, subjects.findViewById(R.id.layout_no_data).getVisibility());

		// performItemClick goes through the list's item click listener, which starts the query
		// screen for that subject.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(subjects).getNextStartedActivity();
		assertEquals(ErrorRecognitionQueryActivity.class.getName(), open.getComponent().getClassName());
		ErrorRecognitionQueryActivity query = Robolectric.buildActivity(ErrorRecognitionQueryActivity.class, open).setup().get();
		LinearLayout blocks = query.findViewById(R.id.ll_query);
		assertTrue(StandIn.idleUntil(() -> blocks.getChildCount() == 2));
		// The query screen takes the subject name as its title.
		assertEquals("高等数学", text(query.getWindow().getDecorView(), com.bottom.frame.R.id.public_title_name));
		View first = blocks.getChildAt(0);
		assertTrue(text(first, R.id.txt_name).startsWith("(单选题)01.函数 f(x)=x"));
		LinearLayout options = first.findViewById(R.id.ll_option);
		assertEquals(3, options.getChildCount());
		assertEquals("B", text(options.getChildAt(1), R.id.txt_number));
		// Option B's letter is drawn in 0xFFFFFFFF while option A's is drawn in 0xFF333333, so the
		// colour sets B apart from the others.
		assertEquals(0xFFFFFFFF, ((TextView) options.getChildAt(1).findViewById(R.id.txt_number)).getCurrentTextColor());
		assertEquals(0xFF333333, ((TextView) options.getChildAt(0).findViewById(R.id.txt_number)).getCurrentTextColor());
		// With guidance present, the analysis block shows, along with the teacher's name.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_analysis).getVisibility());
		assertEquals("李老师", text(first, R.id.txt_teacher_name));
		// No guidance: the analysis stays hidden.
		assertEquals(View.GONE, blocks.getChildAt(1).findViewById(R.id.ll_analysis).getVisibility());
	}

	@Test
	public void theMeTabsWrongAnswersOfASubjectListItsRows() throws Exception {
		Shop.start();
		Screens.loggedIn();
		// Screens.main opens MainActivity on the tab with the given id.
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_wrong_question).performClick();
		ErrorRecognitionActivity subjects = Screens.next(main);
		ListView list = subjects.findViewById(R.id.usercoupon_able_content);
		// Waits for both the adapter's count and the laid-out children, since the row text is read
		// from the views.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2));
		assertEquals("1", text(list.getChildAt(1), R.id.txt_number));
		// The second subject at position 1 has a single wrong answer, as its count of "1" shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ErrorRecognitionQueryActivity query = Screens.next(subjects);
		LinearLayout blocks = query.findViewById(R.id.ll_query);
		assertTrue(StandIn.idleUntil(() -> blocks.getChildCount() == 1));
		assertTrue(text(blocks.getChildAt(0), R.id.txt_name).startsWith("(单选题)01.She has lived here"));
		assertEquals("张老师", text(blocks.getChildAt(0), R.id.txt_teacher_name));
	}

	@Test
	public void trueFalseQuestionsGetTwoFixedOptionsAndABrokenOptionEndsTheList() throws Exception {
		// The fourth element's option fails to parse, and parsing stops there, so the fifth (化学)
		// is never reached and only the first three beans come back.
		List<ErrorRecognitionBean> beans = ErrorRecognitionLogic.json2bean(new JSONArray(
				"[{\"qastoreType\":\"是非题\",\"qastoreAns\":\"是\",\"optionList\":[{\"x\":1}]},"
						+ "{\"qastoreType\":\"是非题\",\"optionList\":[]},"
						+ "{\"subjectName\":\"物理\"},"
						+ "{\"qastoreType\":\"单选题\",\"optionList\":[{\"isAnswer\":\"Y\",\"optionContent\":\"甲\"}]},"
						+ "{\"subjectName\":\"化学\"}]"));
		assertEquals(3, beans.size());
		// For a 是非题 the given optionList is ignored and two fixed options are built, with 正确
		// first; qastoreAns 是 marks that first one Y.
		assertEquals("正确", beans.get(0).list.get(0).optionContent);
		assertEquals("Y", beans.get(0).list.get(0).isAnswer);
		assertEquals("N", beans.get(0).list.get(1).isAnswer);
		// Without qastoreAns the second option (错误) is the answer.
		assertEquals("N", beans.get(1).list.get(0).isAnswer);
		assertEquals("Y", beans.get(1).list.get(1).isAnswer);
		// An element with no qastoreType still parses, with a null type and an empty option list.
		assertEquals("物理", beans.get(2).subjectName);
		assertNull(beans.get(2).qastoreType);
		assertTrue(beans.get(2).list.isEmpty());
	}
}
