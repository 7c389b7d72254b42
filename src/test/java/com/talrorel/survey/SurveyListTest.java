/*
 * Follows the survey list into its two kinds of row. A survey not yet submitted opens the
 * answering screen; a submitted one opens the done page with the saved answers, a results link and
 * sharing. Two more tests run end to end: a survey answered from a course page and then reopened
 * from the course, and one answered from the personal tab, whose results then count the new
 * answer. openRow and answer are shared steps. answer assumes the seeded three-question survey and
 * waits for the screen to close after submitting.
 */
package com.talrorel.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.lessons.activity.LessonDetailQueryActivity;
import com.talrorel.lessons.activity.LessonDetailQueryActivityTest;
import com.talrorel.survey.activity.SurveAccomplishActivity;
import com.talrorel.survey.activity.SurveyAcitivity;
import com.talrorel.survey.activity.SurveyOrderFormIndexActivity;
import com.talrorel.surveyResult.activity.SurveyResultActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.MeetingsData;
import support.Screens;
import support.Shop;
import support.StandIn;

/** The survey list as the personal tab opens it, a survey answered from its course, and a submitted survey's done page. */
@RunWith(RobolectricTestRunner.class)
public class SurveyListTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list, its rows shown; row i clicked, and the screen it starts. */
	private static Intent openRow(int i) throws Exception {
		// Builds a fresh list screen on each call, so every row test starts from the server's
		// current state.
		SurveyOrderFormIndexActivity index = Robolectric.buildActivity(SurveyOrderFormIndexActivity.class).setup().get();
		ListView list = index.findViewById(R.id.lv_survey);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// The extra idle lets the ListView lay out its children, because the click below uses
		// getChildAt.
		StandIn.idle(100);
		// Clicks with the row's laid-out child view, which is null until layout has run.
		list.performItemClick(list.getChildAt(i), i, i);
		return shadowOf(index).getNextStartedActivity();
	}

	/** Answers the survey's three pages (A, C, a suggestion) and submits it; the screen closes. */
	private static void answer(SurveyAcitivity survey) throws Exception {
		ViewPager pager = survey.findViewById(R.id.survey_content);
		// The pages exist only after the survey has loaded; three is the seeded question count.
		assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		// Each step selects a page and idles so its fragment view exists before it is touched.
		// Page 0 gets option A, and page 1 gets option C (index 2).
		pager.setCurrentItem(0, false);
		StandIn.idle(100);
		((LinearLayout) pages.getItem(0).getView().findViewById(R.id.ll_survey)).getChildAt(0).performClick();
		pager.setCurrentItem(1, false);
		StandIn.idle(100);
		((LinearLayout) pages.getItem(1).getView().findViewById(R.id.ll_survey)).getChildAt(2).performClick();
		pager.setCurrentItem(2, false);
		StandIn.idle(100);
		((EditText) pages.getItem(2).getView().findViewById(R.id.edit_content)).setText("多一些讨论");
		// The commit button sits on the last page, after the suggestion box.
		pages.getItem(2).getView().findViewById(R.id.btn_commit).performClick();
		assertTrue(StandIn.idleUntil(survey::isFinishing));
	}

	@Test
	public void aSurveyAnsweredFromItsCourseOpensAsDoneFromTheCourseAgain() throws Exception {
		LessonDetailQueryActivity course = LessonDetailQueryActivityTest.fromTheScanButton();
		// Opens the course's study row of type surveyMaster, which starts the answering screen
		// while the survey is unanswered.
		SurveyAcitivity survey = LessonDetailQueryActivityTest.openStudyRow(course, "surveyMaster");
		answer(survey);
		// The course hears the survey's result and lists its study activities again.
		shadowOf(course).receiveResult(survey.getIntent(), shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());
		Activity again = LessonDetailQueryActivityTest.openStudyRow(course, "surveyMaster");
		// The same row now opens the done page instead of the answering screen.
		assertEquals(SurveAccomplishActivity.class, again.getClass());
	}

	@Test
	public void answeringASurveyFromTheMeTabMarksItDoneAndItsResultsCountTheAnswer() throws Exception {
		Shop.start();
		Screens.loggedIn();
		// Opens the main screen on the personal tab; personal_layout_test is the row that opens
		// the survey list.
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_test).performClick();
		SurveyOrderFormIndexActivity index = Screens.next(main);
		ListView list = index.findViewById(R.id.lv_survey);
		// Waits for both the adapter count and the laid-out children, because row 0 is clicked
		// through its child view.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2));
		list.performItemClick(list.getChildAt(0), 0, 0);
		answer(Screens.next(index));

		// Opened again, its row is done: it opens the answers, whose results count this answer too.
		main.findViewById(R.id.personal_layout_test).performClick();
		SurveyOrderFormIndexActivity again = Screens.next(main);
		ListView rows = again.findViewById(R.id.lv_survey);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Row 0 now opens the done page, which shows that the survey was marked submitted.
		SurveAccomplishActivity done = Screens.next(again);
		done.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		SurveyResultActivity results = Screens.next(done);
		ListView bars = results.findViewById(com.palmla.university.student.R.id.listview);
		assertTrue(StandIn.idleUntil(() -> bars.getAdapter().getCount() == 2 && bars.getChildCount() == 2));
		LinearLayout first = bars.getChildAt(0).findViewById(com.palmla.university.student.R.id.survey_result_item_layout);
		// Three stored answers and this one: A three times, B never.
		assertEquals("75%", text(first.getChildAt(0), com.palmla.university.student.R.id.static_precent));
		assertEquals("0%", text(first.getChildAt(1), com.palmla.university.student.R.id.static_precent));
		LinearLayout second = bars.getChildAt(1).findViewById(com.palmla.university.student.R.id.survey_result_item_layout);
		// Question two's option C: this answer picked it, making 2 of 4 answers, or 50%.
		assertEquals("50%", text(second.getChildAt(2), com.palmla.university.student.R.id.static_precent));
	}

	@Test
	public void aSurveyNotYetSubmittedOpensForAnswering() throws Exception {
		// Row 0 is the survey that has not been submitted yet.
		Intent open = openRow(0);
		assertEquals(SurveyAcitivity.class.getName(), open.getComponent().getClassName());
		assertEquals("课程满意度调查", open.getStringExtra("titleName"));
		assertEquals(SurveyAcitivityTest.SURVEY, open.getStringExtra("surveyId"));
	}

	@Test
	public void aSubmittedSurveyShowsTheUsersAnswersItsResultsAndShares() throws Exception {
		Intent open = openRow(1);
		assertEquals(SurveAccomplishActivity.class.getName(), open.getComponent().getClassName());
		SurveAccomplishActivity done = Robolectric.buildActivity(SurveAccomplishActivity.class, open).setup().get();
		LinearLayout questions = done.findViewById(R.id.ll_query);
		// Three question blocks load: a single choice, a multiple choice and the suggestion.
		assertTrue(StandIn.idleUntil(() -> questions.getChildCount() == 3));
		assertEquals("食堂意见征集", text(done.getWindow().getDecorView(), com.bottom.frame.R.id.public_title_name));
		// The saved single choice "2" marks B; the saved multiple choices mark options by label.
		LinearLayout single = questions.getChildAt(0).findViewById(R.id.ll_option);
		assertEquals("01.你多久去一次食堂？", text(questions.getChildAt(0), R.id.txt_content));
		assertEquals("A", text(single.getChildAt(0), R.id.txt_number));
		// Options not chosen show an empty label; only a chosen option shows its letter.
		assertEquals("", text(single.getChildAt(1), R.id.txt_number));
		LinearLayout multiple = questions.getChildAt(1).findViewById(R.id.ll_option);
		assertEquals("", text(multiple.getChildAt(0), R.id.txt_number));
		assertEquals("B", text(multiple.getChildAt(1), R.id.txt_number));
		assertEquals("", text(multiple.getChildAt(2), R.id.txt_number));
		assertEquals("03.其他建议:", text(questions.getChildAt(2), R.id.txt_content));
		assertEquals("晚餐多开一个窗口", text(questions.getChildAt(2), R.id.txt_suggest));

		done.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		Intent results = shadowOf(done).getNextStartedActivity();
		assertEquals(SurveyResultActivity.class.getName(), results.getComponent().getClassName());
		// The results screen receives the same surveyId as the done page.
		assertEquals(open.getStringExtra("surveyId"), results.getStringExtra("surveyId"));

		done.findViewById(R.id.activity_bbs_reply_friendshare_image).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser shares to the Wechat platform, whose recorded shares must end with
		// this survey's title.
		shadowOf(chooser).clickOnItem(0);
		StandIn.idle(100);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(done, Wechat.NAME).getShared();
		assertEquals("食堂意见征集", shared.get(shared.size() - 1).getTitle());
	}
}
