/*
 * Checks the course screens against the data Shop.start sets up. The first test opens
 * CourseMainActivity with no extras and reads the in-progress and completed pages of its
 * ViewPager. The page for each tab lists the user's courses followed by recommended ones, so one
 * own course gives an adapter count of 2. The other two tests log in with Screens.loggedIn and
 * start from MainActivity's personal tab. One continues the course last studied from its pager
 * page, and the other opens 我的课程 rows. An in-progress row leads to LessonDetailQueryActivity and a
 * completed one to LessonDetailActivity.
 */
package com.talrorel.mycoursemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.activity.home.FourthTabView;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.lessons.activity.LessonDetailQueryActivity;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.mycoursemodule.view.TabSwitchView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Screens;
import support.Shop;
import support.StandIn;

/** My courses: those in progress and those completed, each list followed by the recommended courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseMainTest {

	@Before
	public void setUp() throws Exception {
		// Only Shop is started here; the two tests that need a user call Screens.loggedIn
		// themselves.
		Shop.start();
	}

	@Test
	public void listsCoursesInProgressAndCompletedInTabs() throws Exception {
		// The "mine" tab's 我的课程 starts it with no extras.
		CourseMainActivity a = Robolectric.buildActivity(CourseMainActivity.class, new Intent()).setup().get();
		ViewPager pager = a.findViewById(R.id.viewPager);
		// The first page is read as a child of the pager, so the page is already attached once
		// setup returns.
		ListView doing = pager.getChildAt(0).findViewById(R.id.listview);
		// One course in progress, then one recommended course.
		assertTrue(StandIn.idleUntil(() -> doing.getAdapter() != null && doing.getAdapter().getCount() == 2));
		// A fresh row is built through getView with no view to recycle, so the check does not
		// depend on the list's layout.
		View row = doing.getAdapter().getView(0, null, doing);
		assertEquals("大学英语（二）", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// Progress is shown as percent text, here "40%".
		assertEquals("40%", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
		View recommended = doing.getAdapter().getView(1, null, doing);
		assertEquals("线性代数入门", ((TextView) recommended.findViewById(R.id.tv_title)).getText().toString());
		// The recommended row's current price is shown as the text 免费.
		assertEquals("免费", ((TextView) recommended.findViewById(R.id.tv_now_price)).getText().toString());

		((TabSwitchView) a.findViewById(R.id.switchTab)).getChildAt(1).performClick();
		// The pager switches pages only after idling, so the current item is checked after the
		// wait.
		StandIn.idle(500);
		assertEquals(1, pager.getCurrentItem());
		// Page 1 holds the completed courses, again followed by one recommended course.
		ListView done = pager.getChildAt(1).findViewById(R.id.listview);
		assertTrue(StandIn.idleUntil(() -> done.getAdapter() != null && done.getAdapter().getCount() == 2));
		assertEquals("高等数学（上）", ((TextView) done.getAdapter().getView(0, null, done).findViewById(R.id.tv_title)).getText().toString());
	}

	/** The personal tab's course page: the course last studied with its place, and 继续学习 opens that course. */
	@Test
	public void thePersonalTabShowsTheCourseLastStudiedAndContinuesIt() throws Exception {
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		View tab = null;
		// The last FourthTabView among the attached fragments is kept; if none is attached, tab
		// stays null and the next line fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FourthTabView) tab = f.getView();
		}
		ViewPager pager = tab.findViewById(com.tencent.qcloud.xiaozhibo.R.id.viewpager);
		// The course page shows up in the pager under tag 0 once it has loaded.
		assertTrue(StandIn.idleUntil(() -> pager.findViewWithTag(0) != null));
		View page = pager.findViewWithTag(0);
		assertEquals("高等数学", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The continue text is 继续学习：followed by the section last studied.
		assertEquals("继续学习：1.1 映射与函数", ((TextView) page.findViewById(R.id.txt_course_content)).getText().toString());
		page.findViewById(R.id.txt_continue_study).performClick();
		// The start happens asynchronously. peekNextStartedActivity waits without taking the
		// intent, which leaves it for Screens.next.
		assertTrue(StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		LessonDetailQueryActivity course = Screens.next(main);
		// The continued course travels as the "courseId" extra.
		assertEquals("c100", course.getIntent().getStringExtra("courseId"));
	}

	/** 我的课程's rows: the course in progress opens its own catalogue, with no place last studied (none in it) offered; the
	 * completed course opens its page with its introduction and its catalogue. */
	@Test
	public void myCoursesRowsOpenTheirOwnCatalogues() throws Exception {
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_my_course).performClick();
		CourseMainActivity a = Screens.next(main);
		ViewPager pager = a.findViewById(R.id.viewPager);
		ListView doing = pager.getChildAt(0).findViewById(R.id.listview);
		assertTrue(StandIn.idleUntil(() -> doing.getAdapter() != null && doing.getAdapter().getCount() == 2));
		// A fresh row for position 0 is clicked as item 0, opening that course's own catalogue.
		doing.performItemClick(doing.getAdapter().getView(0, null, doing), 0, 0);
		LessonDetailQueryActivity course = Screens.next(a);
		ViewPager tabs = course.findViewById(R.id.view_pager);
		// The first tab's fragment is taken through instantiateItem to reach its catalogue list.
		ListView chapters = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView().findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> chapters.getAdapter().getCount() == 1));
		assertEquals("Unit 1 Campus Life", ((LessonCatalogBean) chapters.getAdapter().getItem(0)).chapterName);
		ArrayList<View> offered = new ArrayList<View>();
		// The screen is searched for the "last studied" prompt text, and no view is expected to
		// carry it.
		course.getWindow().getDecorView().findViewsWithText(offered, "您上次学习到了:", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(offered.isEmpty());

		((TabSwitchView) a.findViewById(R.id.switchTab)).getChildAt(1).performClick();
		ListView done = pager.getChildAt(1).findViewById(R.id.listview);
		// Here the switch is not followed by an idle; waiting on the adapter below covers the page
		// change.
		assertTrue(StandIn.idleUntil(() -> done.getAdapter() != null && done.getAdapter().getCount() == 2));
		done.performItemClick(done.getAdapter().getView(0, null, done), 0, 0);
		// A completed course opens LessonDetailActivity instead of the query screen.
		LessonDetailActivity page = Screens.next(a);
		TextView title = page.findViewById(R.id.lessonintroduction_title);
		// The introduction loads asynchronously, so its title is waited for.
		assertTrue(StandIn.idleUntil(() -> "高等数学（上）".equals(title.getText().toString())));
		ListView catalogue = page.findViewById(R.id.lessoncatalog_Listview);
		assertTrue(StandIn.idleUntil(() -> catalogue.getAdapter().getCount() == 1));
		assertEquals("高等数学", ((LessonCatalogBean) catalogue.getAdapter().getItem(0)).chapterName);
	}
}
