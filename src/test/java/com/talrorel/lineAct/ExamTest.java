/*
 * Drives the homework and test-paper screens under Robolectric. ExamFramActivity shows one
 * question per ViewPager page; page turns to a page and hands back its fragment, so answers can be
 * given there. Handing in goes through a confirm dialog. The stored results are then read back
 * through MeetingsData.list. ExamAccountsActivity, opened with pdStatus correct, shows the result
 * sheet. Test DONE is committed beforehand by one test, so that a second hand-in is refused.
 */
package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.util.JsonTools;
import com.palmla.university.student.R;
import com.talrorel.lineAct.exam.activity.ExamAccountsActivity;
import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.talrorel.lineAct.exam.fragment.ExamChoiceQuestionFragment;
import com.talrorel.lineAct.exam.fragment.ExamEditFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.StandIn;

/** Homework and test papers answered page by page and handed in, and the result sheet. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	/**
	 * HW is a homework of three questions with no answers yet. TP is a test paper with no time
	 * left. DONE is a two-question homework, with saved answers and a corrected result.
	 */
	static final String HW = "f7b9d1e3a5c64f7b9d1e3a5c7e9b1d01", TP = "f7b9d1e3a5c64f7b9d1e3a5c7e9b1d04", DONE = "f7b9d1e3a5c64f7b9d1e3a5c7e9b1d03";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/** As the course tab opens an exam or homework. */
	static Intent open(Class<?> screen, String type, String id, String pdStatus) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("titleName", "作业").putExtra("testId", id)
				.putExtra("courseId", "").putExtra("typeCode", type).putExtra("pdStatus", pdStatus);
	}

	/** The question page i of a, turned to. */
	public static Fragment page(ExamFramActivity a, int i) {
		// Turning the pager and idling 100 ms lets the page's fragment create its view before the
		// test reads it.
		ViewPager pager = a.findViewById(R.id.survey_content);
		pager.setCurrentItem(i);
		StandIn.idle(100);
		// Returns the adapter's fragment for page i; the tests cast it to the question type they
		// expect on that page.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void homeworkIsAnsweredPageByPageAndHandedIn() throws Exception {
		ExamFramActivity a = Robolectric.buildActivity(ExamFramActivity.class, open(ExamFramActivity.class, "homeworkInfo", HW, "")).setup().get();
		ViewPager pager = a.findViewById(R.id.survey_content);
		// The adapter is set only after the questions load; three questions make three pages.
		assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		// The counter reads page over pages, starting at the first page.
		assertEquals("1/3", text(a.getWindow().getDecorView(), R.id.txt_pages));

		ExamChoiceQuestionFragment single = (ExamChoiceQuestionFragment) page(a, 0);
		assertEquals("(单选题)01.定向越野的起点在哪里？(10分)", text(single.getView(), R.id.txt_content));
		((LinearLayout) single.getView().findViewById(R.id.ll_survey)).getChildAt(0).performClick();
		ExamChoiceQuestionFragment multi = (ExamChoiceQuestionFragment) page(a, 1);
		LinearLayout options = multi.getView().findViewById(R.id.ll_survey);
		// Options are clicked second then first, and getSelected lists them in click order, joined
		// by a comma.
		options.getChildAt(1).performClick();
		options.getChildAt(0).performClick();
		assertEquals("op0202,op0201", multi.getSelected());
		// This button opens the answer sheet as a popup window, read from the application's latest
		// popup.
		a.findViewById(R.id.imag_option).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Two of three questions answered: 2/3 is 66.7 and shows as 67%, and 1/3 shows as 33%.
		assertEquals("已做2题  占67%", text(sheet, R.id.txt_has_done));
		assertEquals("未做1题  占33%", text(sheet, R.id.txt_not_done));
		// The popup is dismissed so that later popup checks cannot read it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// The third page is a written answer, typed into its edit field.
		ExamEditFragment edit = (ExamEditFragment) page(a, 2);
		((EditText) edit.getView().findViewById(R.id.edit_content)).setText("很有意思");
		// Turning to the third page updates the counter to 3/3.
		assertEquals("3/3", text(a.getWindow().getDecorView(), R.id.txt_pages));

		a.findViewById(R.id.txt_submit).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		// With every question answered, the confirm text says all questions are answered.
		assertEquals("你已经回答了所有的问题，确定要交卷吗?", ((TextView) sure.findViewById(R.id.public_dialog_content)).getText().toString());
		sure.findViewById(R.id.public_dialog_right).performClick();
		// Handed in, not yet corrected: the screen closes with no result sheet.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// Extra idle time after finishing lets any delayed start happen, so the null check below
		// is meaningful.
		StandIn.idle(600);
		assertNull(shadowOf(a).getNextStartedActivity());
		// Stored homework results are queried by this work and the commit flag.
		Map<String, String> q = new HashMap<String, String>();
		q.put("workId", HW);
		q.put("isCommit", "Y");
		JSONArray kept = ((JSONObject) MeetingsData.list("https://www.exam-service.example/console/mobile/homeworkResult/add.yh", q)).getJSONArray("viewList");
		// The pages left were saved one by one as drafts; the hand-in holds every answer.
		JSONArray answers = new JSONArray(kept.getJSONObject(kept.length() - 1).getString("homeworkResultJson"));
		// The last record kept is the hand-in, marked Y.
		assertEquals("Y", kept.getJSONObject(kept.length() - 1).getString("isCommit"));
		// Three records are kept for this work.
		assertEquals(3, kept.length());
		// The hand-in's answer list holds the first question's chosen option and the written
		// answer as typed.
		assertEquals("op0101", answers.getJSONObject(0).getString("resultContent"));
		assertEquals("很有意思", answers.getJSONObject(2).getString("resultContent"));
	}

	@Test
	public void savedAnswersCountAsAnsweredAndASecondHandInIsRefused() throws Exception {
		// Before the screen opens, a committed result for DONE by this user is posted, so the
		// hand-in below is a second one.
		Map<String, String> before = new HashMap<String, String>();
		before.put("workId", DONE);
		before.put("userId", MeetingsData.USER);
		before.put("isCommit", "Y");
		Object[] kept = new Object[1];
		// The callback stores the response in a one-slot array, because a lambda can only write to
		// a captured holder, not to a local variable.
		JsonTools.getJsonInfo((r, action) -> kept[0] = r, "https://www.exam-service.example/console/mobile/homeworkResult/add.yh", before, 0);
		assertTrue(StandIn.idleUntil(() -> kept[0] != null));
		ExamFramActivity a = Robolectric.buildActivity(ExamFramActivity.class, open(ExamFramActivity.class, "homeworkInfo", DONE, "")).setup().get();
		ViewPager pager = a.findViewById(R.id.survey_content);
		// DONE has two questions.
		assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
		a.findViewById(R.id.txt_submit).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		// The saved answers count as answered, so the confirm dialog says every question is done.
		assertEquals("你已经回答了所有的问题，确定要交卷吗?", ((TextView) sure.findViewById(R.id.public_dialog_content)).getText().toString());
		sure.findViewById(R.id.public_dialog_right).performClick();
		// The second hand-in is refused by toast, and the screen stays open.
		assertTrue(StandIn.idleUntil(() -> "您已经提交过了，无需再次提交!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void aTestPaperWithNoTimeLeftCanStillBeHandedIn() throws Exception {
		ExamFramActivity a = Robolectric.buildActivity(ExamFramActivity.class, open(ExamFramActivity.class, "testPaper", TP, "")).setup().get();
		ViewPager pager = a.findViewById(R.id.survey_content);
		// With no time left, the question pager is hidden and the page counter made invisible.
		assertTrue(StandIn.idleUntil(() -> pager.getVisibility() == View.GONE));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.txt_pages).getVisibility());
		// Out of time, the paper can still be handed in as it stands.
		View reform = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A timeout popup asks what to do next.
		assertEquals("您的测验已超时，请选择你的操作?", text(reform, R.id.public_dialog_content));
		// Its right button hands the paper in as it stands, and the screen then finishes.
		reform.findViewById(R.id.public_dialog_right_bt).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		Map<String, String> q = new HashMap<String, String>();
		q.put("testId", TP);
		// The stored result for this paper is marked as committed.
		JSONArray kept = ((JSONObject) MeetingsData.list("https://www.exam-service.example/console/mobile/testresult/add.yh", q)).getJSONArray("viewList");
		assertEquals("Y", kept.getJSONObject(0).getString("isCommit"));
	}

	@Test
	public void theResultSheetShowsScoreSharesRemarkAndAnswers() throws Exception {
		ExamAccountsActivity a = Robolectric.buildActivity(ExamAccountsActivity.class, open(ExamAccountsActivity.class, "homeworkInfo", DONE, "correct")).setup().get();
		LinearLayout questions = a.findViewById(R.id.ll_query);
		// Waits for both question rows and the grade, since they are drawn after loading.
		assertTrue(StandIn.idleUntil(() -> questions.getChildCount() == 2 && text(a.getWindow().getDecorView(), R.id.txt_grade).length() > 0));
		View root = a.getWindow().getDecorView();
		assertEquals("5", text(root, R.id.txt_grade));
		// One of two answered right is 50%, and one of two wrong is 50%.
		assertEquals("答对1题  占50%", text(root, R.id.txt_has_done));
		assertEquals("答错1题  占50%", text(root, R.id.txt_not_done));
		assertEquals("老师点评:第二题再看看记录表。", text(root, R.id.txt_remark));
		// A choice question lists the chosen letters; a written one shows both answers.
		assertEquals("(是非题)01.检查点可以跳过。  B", text(questions.getChildAt(0), R.id.txt_name));
		// A written question shows the user's answer and the right answer in two fields.
		assertEquals("我的答案:第二组", text(questions.getChildAt(1), R.id.edit_content));
		assertEquals("正确答案:第三组", text(questions.getChildAt(1), R.id.edit_answer_content));
	}
}
