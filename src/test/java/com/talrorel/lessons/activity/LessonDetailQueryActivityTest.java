package com.talrorel.lessons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lessons.logic.QvodPlayer;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.lessons.bean.LessonStudyBean;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity;
import com.talrorel.lineAct.exam.activity.ExamAccountsActivity;
import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.talrorel.lineAct.ExamTest;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionIndexActivity;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionQueryActivity;
import com.talrorel.lineAct.topicdiscussion.fragment.MyTopicDiscussionFragment;
import com.talrorel.survey.activity.SurveyAcitivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/**
 * The course study screen as the home tab's video activity opens it (courseId only): catalogue and
 * study-activity tabs, a video chosen in the catalogue played on the rtmp stand-in, and the
 * player's states on its events.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailQueryActivityTest {

	/** The course's test paper, a question store of activities.json. */
	static final String TEST_PAPER = "f7b9d1e3a5c64f7b9d1e3a5c7e9b1d02";

	/** The course's homework not yet handed in, three questions of activities.json. */
	static final String HOMEWORK = "f7b9d1e3a5c64f7b9d1e3a5c7e9b1d01";

	private LessonDetailQueryActivity activity;
	private LessonCataloFragment catalog;

	@Before
	public void setUp() throws Exception {
		AddQuestionActivityTest.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailQueryActivity.class);
		intent.putExtra("courseId", "c100");
		activity = Robolectric.buildActivity(LessonDetailQueryActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		catalog = (LessonCataloFragment) pager.getAdapter().instantiateItem(pager, 0);
		// the catalogue and the place last studied (v1, in chapter 1) both answered
		assertTrue(StandIn.idleUntil(() -> chapters().getCount() == 2 && chapter(0).islaunch));
	}

	private ListView chapters() {
		return (ListView) catalog.getView().findViewById(R.id.lessoncatalog_Listview);
	}

	private LessonCatalogBean chapter(int i) {
		return (LessonCatalogBean) chapters().getAdapter().getItem(i);
	}

	private QvodPlayer player() {
		return (QvodPlayer) ((RelativeLayout) activity.findViewById(R.id.player_layout)).getChildAt(0);
	}

	private QvodPlayer playV2() throws Exception {
		LessonCatalogBean v2 = chapter(0).list.get(1).list.get(0);
		activity.onCheck(v2, 1, null);
		assertTrue(StandIn.idleUntil(() -> "v2".equals(activity.currentvideoid) && !player().ispause));
		return player();
	}

	@Test
	public void opensWithTheCourseCatalogueAndItsStudyActivities() throws Exception {
		assertEquals("高等数学", ((TextView) activity.findViewById(R.id.lesson_title)).getText().toString());
		assertEquals("第一章 函数与极限", chapter(0).chapterName);
		assertEquals("课程大纲", chapter(1).list.get(0).activityTitle);

		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		StudyactivityFragment study = (StudyactivityFragment) pager.getAdapter().instantiateItem(pager, 1);
		ListView rows = (ListView) study.getView().findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3));
		// the test paper row opens the exam with its id and the course
		rows.performItemClick(null, 0, 0);
		Intent exam = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExamFramActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals(TEST_PAPER, exam.getStringExtra("testId"));
		assertEquals("c100", exam.getStringExtra("courseId"));
	}

	/** The scan button opens the course last studied (c100, at its video) for the logged-in user. */
	public static LessonDetailQueryActivity fromTheScanButton() throws Exception {
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_scan);
		assertTrue(StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		return Screens.next(main);
	}

	/** The course's study activity row of the given type (or id), clicked; the screen it opens. */
	public static <T extends Activity> T openStudyRow(LessonDetailQueryActivity course, String typeCode) throws Exception {
		ViewPager pager = (ViewPager) course.findViewById(R.id.view_pager);
		StudyactivityFragment study = (StudyactivityFragment) pager.getAdapter().instantiateItem(pager, 1);
		ListView rows = (ListView) study.getView().findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 6));
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			LessonStudyBean row = (LessonStudyBean) rows.getAdapter().getItem(i);
			if (typeCode.equals(row.typeCode) || typeCode.equals(row.activityId)) {
				rows.performItemClick(null, i, 0);
				return Screens.next(course);
			}
		}
		throw new AssertionError("no " + typeCode + " row");
	}

	/** A handed-in paper's questions, on its last page: no clock and no hand-in. */
	private static ViewPager doneView(ExamFramActivity done, int count) throws Exception {
		ViewPager questions = done.findViewById(R.id.survey_content);
		assertTrue(StandIn.idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == count));
		questions.setCurrentItem(count - 1);
		StandIn.idle(100);
		assertEquals(View.GONE, done.findViewById(com.bottom.frame.R.id.public_right).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.txt_submit).getVisibility());
		return questions;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	/** From the scan button: the course's test paper shows its questions and, handed in, the answers given, done in the study list and the catalogue; its corrected homework the result sheet with the answers; its open homework is answered, handed in and read back the same way. */
	@Test
	public void fromTheScanButtonTheStudyActivitiesOpenTheExamAndTheResultSheet() throws Exception {
		LessonDetailQueryActivity course = fromTheScanButton();
		assertEquals("高等数学", ((TextView) course.findViewById(R.id.lesson_title)).getText().toString());

		ExamFramActivity exam = openStudyRow(course, "testPaper");
		ViewPager questions = exam.findViewById(R.id.survey_content);
		assertTrue(StandIn.idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 2));
		assertEquals("1/2", text(exam, R.id.txt_pages));
		assertEquals("(单选题)01.函数 y=1/x 的定义域是？(10分)", ((TextView) ((FragmentStatePagerAdapter) questions.getAdapter())
				.getItem(0).getView().findViewById(R.id.txt_content)).getText().toString());
		// the paper's time left (endDt) runs down on the title bar's clock
		String clock = text(exam, com.bottom.frame.R.id.public_right);
		assertTrue(clock, clock.matches("(30:00|29:5\\d)"));
		StandIn.idle(3000);
		assertTrue(text(exam, com.bottom.frame.R.id.public_right).compareTo(clock) < 0);
		assertEquals(View.VISIBLE, questions.getVisibility());
		// Q1 = B, Q2 = A, handed in: back on the list the row is done, and reopened it shows no clock and no hand-in
		for (int i = 0; i < 2; i++) {
			questions.setCurrentItem(i);
			StandIn.idle(100);
			((LinearLayout) ((FragmentStatePagerAdapter) questions.getAdapter()).getItem(i).getView().findViewById(R.id.ll_survey)).getChildAt(1 - i).performClick();
		}
		exam.findViewById(R.id.txt_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(exam::isFinishing));
		shadowOf(course).receiveResult(exam.getIntent(), 100, new Intent());
		ViewPager pager = (ViewPager) course.findViewById(R.id.view_pager);
		ListView rows = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> "commit".equals(((LessonStudyBean) rows.getAdapter().getItem(0)).pdStatus)));
		assertEquals(1, ((LinearLayout) rows.getAdapter().getView(0, null, rows).findViewById(R.id.lessoncatalog_statuslayout)).getChildCount());
		ViewPager again = doneView(openStudyRow(course, "testPaper"), 2);
		// the answers given are marked as chosen, the mark in place of the letter
		for (int i = 0; i < 2; i++) {
			LinearLayout options = ((FragmentStatePagerAdapter) again.getAdapter()).getItem(i).getView().findViewById(R.id.ll_survey);
			assertEquals(i == 0 ? "A" : "", ((TextView) options.getChildAt(0).findViewById(R.id.txt_number)).getText().toString());
			assertEquals(i == 0 ? "" : "B", ((TextView) options.getChildAt(1).findViewById(R.id.txt_number)).getText().toString());
		}
		// the catalogue (目录) shows the same paper done and opens it in its done view
		ListView chapters = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.lessoncatalog_Listview);
		LessonCatalogBean paper = ((LessonCatalogBean) chapters.getAdapter().getItem(0)).list.get(0).list.get(1);
		assertEquals("commit", paper.pdStatus);
		chapters.getAdapter().getView(0, null, chapters).findViewWithTag(paper).performClick();
		doneView(Screens.next(course), 2);

		ExamAccountsActivity result = openStudyRow(course, "homeworkInfo");
		LinearLayout answers = result.findViewById(R.id.ll_query);
		assertTrue(StandIn.idleUntil(() -> answers.getChildCount() == 2 && text(result, R.id.txt_grade).length() > 0));
		assertEquals("5", text(result, R.id.txt_grade));
		assertEquals("我的答案:第二组", ((TextView) answers.getChildAt(1).findViewById(R.id.edit_content)).getText().toString());

		// the homework not handed in: with a question unanswered the app asks first; all answered and handed in, the row is done
		// and reopened shows the answers given
		ExamFramActivity homework = openStudyRow(course, HOMEWORK);
		ViewPager pages = homework.findViewById(R.id.survey_content);
		assertTrue(StandIn.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3));
		((LinearLayout) ExamTest.page(homework, 0).getView().findViewById(R.id.ll_survey)).getChildAt(0).performClick();
		homework.findViewById(R.id.txt_submit).performClick();
		assertEquals("你已经回答了1道题,还有2道没回答,确定要交卷吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left).performClick(); // 继续答题
		assertFalse(homework.isFinishing());
		((LinearLayout) ExamTest.page(homework, 1).getView().findViewById(R.id.ll_survey)).getChildAt(1).performClick();
		((TextView) ExamTest.page(homework, 2).getView().findViewById(R.id.edit_content)).setText("很有意思");
		homework.findViewById(R.id.txt_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(homework::isFinishing));
		assertNull(shadowOf(homework).getNextStartedActivity()); // no result sheet of a homework nobody has corrected
		shadowOf(course).receiveResult(homework.getIntent(), 100, new Intent());
		assertTrue(StandIn.idleUntil(() -> "commit".equals(((LessonStudyBean) rows.getAdapter().getItem(6)).pdStatus)));
		ExamFramActivity given = openStudyRow(course, HOMEWORK);
		doneView(given, 3);
		assertEquals("", ((TextView) ((LinearLayout) ExamTest.page(given, 0).getView().findViewById(R.id.ll_survey)).getChildAt(0).findViewById(R.id.txt_number)).getText().toString());
		assertEquals("很有意思", ((TextView) ExamTest.page(given, 2).getView().findViewById(R.id.edit_content)).getText().toString());
	}

	/** From the scan button: the course's activity, survey and topic discussion rows open those records. */
	@Test
	public void fromTheScanButtonTheCoursesActivitySurveyAndDiscussionOpen() throws Exception {
		LessonDetailQueryActivity course = fromTheScanButton();

		ActivityinfoQueryActivity activityInfo = openStudyRow(course, "activityInfo");
		assertTrue(StandIn.idleUntil(() -> text(activityInfo, R.id.activity_name).endsWith("秋季校园定向越野")));

		SurveyAcitivity survey = openStudyRow(course, "surveyMaster");
		assertEquals("课程满意度调查", text(survey, com.bottom.frame.R.id.public_title_name));
		ViewPager items = survey.findViewById(R.id.survey_content);
		assertTrue(StandIn.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0));

		TopicDiscussionIndexActivity discussion = openStudyRow(course, "discussionInfo");
		assertTrue(StandIn.idleUntil(() -> text(discussion, R.id.topicdiscussion_txt).length() > 0));
		assertEquals("校园定向越野如何更安全？", text(discussion, R.id.topicdiscussion_txt));
		// no answer of mine yet: its placeholder opens the answer screen of the same discussion
		View mine = null;
		for (Fragment f : discussion.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyTopicDiscussionFragment) mine = f.getView();
		}
		View none = mine.findViewById(R.id.layout_no_data);
		assertTrue(StandIn.idleUntil(() -> none.getVisibility() == View.VISIBLE));
		none.performClick();
		TopicDiscussionQueryActivity answer = Screens.next(discussion);
		assertTrue(StandIn.idleUntil(() -> text(answer, R.id.topicdiscussion_txt).length() > 0));
		assertEquals("校园定向越野如何更安全？", text(answer, R.id.topicdiscussion_txt));
	}

	/** My courses open it (CourseJsonUtils.IntentLessonDetailQueryActivity) with the course's and class's names: the title is the given one, and 答疑 passes them on. */
	@Test
	public void fromMyCoursesTheGivenNamesStayAndGoOnToTheQuestions() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailQueryActivity.class);
		intent.putExtra("courseId", "c100");
		intent.putExtra("courseName", "高数(上)");
		intent.putExtra("classId", "k1");
		intent.putExtra("className", "一班");
		LessonDetailQueryActivity mine = Robolectric.buildActivity(LessonDetailQueryActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) mine.findViewById(R.id.view_pager);
		ListView rows = (ListView) ((LessonCataloFragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
				.findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> rows.getCount() == 2));
		assertEquals("高数(上)", ((TextView) mine.findViewById(R.id.lesson_title)).getText().toString());
		mine.findViewById(R.id.lessondetail_ansproblem).performClick();
		Intent qa = shadowOf(mine).getNextStartedActivity();
		assertEquals(AnsproblemFragmentActivity.class.getName(), qa.getComponent().getClassName());
		assertEquals("c100", qa.getStringExtra("courseId"));
		assertEquals("k1", qa.getStringExtra("classId"));
		assertEquals("一班", qa.getStringExtra("className"));
	}

	/** Chapter, section and activity labels of the place last studied; a video adds no title of its own. */
	@Test
	public void catalogueGroupsActivitiesUnderNumberedChaptersAndSections() {
		assertEquals(Arrays.asList("01 第一章 函数与极限", "01 -01 1.1 映射与函数", "1.1 随堂测验"),
				catalog.getrecentlylist(TEST_PAPER));
		assertEquals(Arrays.asList("01 第一章 函数与极限", "01 -02 1.2 数列的极限"), catalog.getrecentlylist("v2"));
		assertEquals(Arrays.asList("02 课程大纲"), catalog.getrecentlylist("r1"));
	}

	@Test
	public void aChosenVideoPlaysOnTheStandInPlayerSmallOrFullScreen() throws Exception {
		QvodPlayer player = playV2();
		assertTrue(player.ispalying);
		assertFalse(player.islaoding);
		assertEquals(View.GONE, player.Loadinglayout.getVisibility());
		assertEquals("标清", player.play_videotype.getText().toString());

		// The controls stay up while the seek bar is dragged, and hide again some 5 s after it.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(player.play_seekbar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(player.play_seekbar);
		seek.onStopTrackingTouch(player.play_seekbar);
		assertEquals(1, player.Flag);
		assertTrue(StandIn.idleUntil(() -> player.Flag == 0));

		// full screen from the player's button, back to the small player on the back key
		player.is_fullscreen.performClick();
		StandIn.idle(100);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_top).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		StandIn.idle(100);
		View top = activity.findViewById(R.id.layout_top);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertFalse(activity.isFinishing());
		// the small player sits under the title bar again
		int[] at = new int[2];
		activity.findViewById(R.id.player_RelativeLayout).getLocationInWindow(at);
		int[] bar = new int[2];
		top.getLocationInWindow(bar);
		assertEquals(bar[1] + top.getHeight(), at[1]);
	}

	@Test
	public void playerStatesOnBufferingEndAndError() throws Exception {
		QvodPlayer player = playV2();
		player.onPlayEvent(2007, new Bundle());
		assertTrue(player.islaoding);
		assertEquals(View.VISIBLE, player.Loadinglayout.getVisibility());

		// the end marks the video studied in the catalogue and puts up a new player offering replay
		player.onPlayEvent(2006, new Bundle());
		assertEquals("commit", chapter(0).list.get(1).list.get(0).pdStatus);
		assertEquals("", activity.currentvideoid);
		assertNotSame(player, player());
		assertTrue(player().isreplay);

		QvodPlayer second = playV2();
		Bundle error = new Bundle();
		error.putString("EVT_DESCRIPTION", "网络断连");
		second.onPlayEvent(-2301, error);
		assertEquals("网络断连", ShadowToast.getTextOfLatestToast());
		assertTrue(second.iscrash);
		assertEquals("", activity.currentvideoid);
		assertFalse(player().isreplay);
		assertNotSame(second, player());
	}

	/** From the scan button: the course file downloads from the catalogue's 课程资料 and from the study list (here on a device
	 * without the catalogue's copy), each row then offering it to open. */
	@Test
	public void fromTheScanButtonTheCourseFileDownloadsFromTheCatalogueAndTheStudyList() throws Exception {
		LessonDetailQueryActivity course = fromTheScanButton();
		ViewPager pager = (ViewPager) course.findViewById(R.id.view_pager);
		ListView chapters = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> chapters.getAdapter().getCount() == 2));
		chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.lessonscatalog_layout).performClick();
		chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.download_layout).performClick();
		assertTrue(StandIn.idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("下载成功，点击查看", ((TextView) chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.txt_file_name)).getText().toString());

		File copy = new File(((LessonCataloFragment) pager.getAdapter().instantiateItem(pager, 0)).path, "outline.pdf");
		assertTrue(copy.delete());
		ShadowToast.reset();
		ListView rows = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 6));
		rows.performItemClick(null, 2, 0); // 课程大纲
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.download_layout).performClick();
		assertTrue(StandIn.idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("下载成功，点击查看", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.txt_file_name)).getText().toString());
	}
}
