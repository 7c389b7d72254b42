/*
 * Drives the online-activity screens under Robolectric. Each test builds a screen or follows the
 * intent a click started, then waits with StandIn.idleUntil until asynchronous loads have drawn,
 * and asserts on views. open walks from the course scan button into activity RUN and returns its
 * join button once labelled; ActivityplansTest reuses it. The sign-up test also reads stored
 * invitations back through invitations, so it checks both what the screen shows and what the click
 * kept.
 */
package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.palmla.university.student.R;
import com.talrorel.lessons.activity.LessonDetailQueryActivity;
import com.talrorel.lessons.activity.LessonDetailQueryActivityTest;
import com.talrorel.lineAct.activityInfo.activity.ActivityParticipatePersonsActivity;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoIndexActivity;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.StandIn;

/** Online activities: the list by status, one activity with its contacts, files and sign-up, and its people. */
@RunWith(RobolectricTestRunner.class)
public class ActivityinfoTest {

	/**
	 * Id of the activity these tests reach: the list click, the people intent and the invitation
	 * query all compare against it, and the plan and resource tests query with it too.
	 */
	static final String RUN = "a1c3e5f7b9d14f2a8c6e0b2d4f6a8c01";

	/**
	 * Runs before every test, so each test starts from the same served data with the same user
	 * logged in.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/**
	 * Reads the text of the view with this id under v; a missing id or a view that is not a
	 * TextView throws, which fails the test.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Counts invitation records matching fields by taking the length of viewList in the JSON
	 * answer. The fields are passed as a new map, so the caller's map is not handed on. Any
	 * exception becomes an AssertionError, so callers declare nothing and a failed query fails the
	 * test.
	 */
	static int invitations(Map<String, String> fields) {
		try {
			return ((JSONObject) MeetingsData.list("https://www.campus-portal.example/console/activityInvite/activityinvitedinfoMobile.do",
					new HashMap<String, String>(fields))).getJSONArray("viewList").length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The course's activity (RUN) as the user reaches it: scan button, course c100, its study-activity row; its join button drawn. */
	static Button open() throws Exception {
		// The position is set before the study row is opened. With it, the detail page shows a
		// distance, "(0.85km)" in the sign-up test; with longitude null, the distance view stays
		// GONE, as the first test checks.
		LessonDetailQueryActivity course = LessonDetailQueryActivityTest.fromTheScanButton();
		IMApplication.getInstance().getBaseBean().longitude = "116.3100";
		IMApplication.getInstance().getBaseBean().latitude = "39.9900";
		ActivityinfoQueryActivity a = LessonDetailQueryActivityTest.openStudyRow(course, "activityInfo");
		Button join = a.findViewById(R.id.choose_this);
		// The join label is set only once the activity's details have arrived, so non-empty text
		// means the page is loaded. The button's context is the detail screen itself, which
		// callers cast back to reach its other views.
		assertTrue(StandIn.idleUntil(() -> join.getText().length() > 0));
		return join;
	}

	/**
	 * With no longitude the distance cannot be drawn, yet the details still load and the join
	 * button still gets its join label.
	 */
	@Test
	public void withTheDevicesPositionNotYetKnownTheJoinButtonIsStillSet() throws Exception {
		LessonDetailQueryActivity course = LessonDetailQueryActivityTest.fromTheScanButton();
		IMApplication.getInstance().getBaseBean().longitude = null;
		ActivityinfoQueryActivity a = LessonDetailQueryActivityTest.openStudyRow(course, "activityInfo");
		Button join = a.findViewById(R.id.choose_this);
		assertTrue(StandIn.idleUntil(() -> "参加活动".equals(join.getText().toString())));
		assertEquals(View.GONE, a.findViewById(R.id.view_text_location_km).getVisibility());
	}

	@Test
	public void listShowsEachActivityWithItsStatus() throws Exception {
		// setup takes the screen through create, start and resume, so the first page of activities
		// is requested at once.
		ActivityinfoIndexActivity a = Robolectric.buildActivity(ActivityinfoIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.activityinfo_index_listview);
		// The served list holds two activities: one still open for sign-up and one ended.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// The status list may come after the first page: a refresh draws the labels.
		a.refresh();
		// getCount counts adapter items, while getChildCount counts drawn rows. Waiting for two
		// drawn rows and a non-empty status label on the first row means the status names have
		// been applied.
		assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.acstatusCode).length() > 0));
		assertEquals("秋季校园定向越野", text(list.getChildAt(0), R.id.topic));
		assertEquals("报名中", text(list.getChildAt(0), R.id.acstatusCode));
		assertEquals("已结束", text(list.getChildAt(1), R.id.acstatusCode));
		// A row click starts the detail screen, passing the row's id as the activityId extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(RUN, shadowOf(a).getNextStartedActivity().getStringExtra("activityId"));
	}

	@Test
	public void anActivitysFileIsDownloadedAndThenOpened() throws Exception {
		ActivityinfoQueryActivity a = (ActivityinfoQueryActivity) open().getContext();
		LinearLayout files = a.findViewById(R.id.layout_activity_file);
		// Files are drawn after the details, so the test waits until one row of files exists.
		assertTrue(StandIn.idleUntil(() -> files.getChildCount() == 1));
		// Files sit in rows of cells; the first cell of the first row is the route map.
		View route = ((LinearLayout) files.getChildAt(0)).getChildAt(0);
		assertEquals("路线图.pdf", text(route, R.id.txt_file_name));
		// The first click finds no local copy and downloads the file, reporting success by toast.
		route.performClick();
		assertTrue(StandIn.idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
		// The second click, with the file now on disk, opens it: the intent is ACTION_VIEW with
		// the pdf type and points at a non-empty local file.
		route.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertTrue(new java.io.File(view.getData().getPath()).length() > 0);
	}

	@Test
	public void oneActivityShowsContactsAndFilesSignsUpAndListsItsPeople() throws Exception {
		Button join = open();
		ActivityinfoQueryActivity a = (ActivityinfoQueryActivity) join.getContext();
		assertEquals("参加活动", join.getText().toString());
		assertEquals("2026年12月26日秋季校园定向越野", text(a.getWindow().getDecorView(), R.id.activity_name));
		assertEquals("上午09:00", text(a.getWindow().getDecorView(), R.id.view_text_startDtStr));
		assertEquals("东操场", text(a.getWindow().getDecorView(), R.id.view_text_location));
		// Two people take part before the user joins.
		assertEquals("2", text(a.getWindow().getDecorView(), R.id.view_text_participatedNum));
		assertEquals("(0.85km)", text(a.getWindow().getDecorView(), R.id.view_text_location_km));
		LinearLayout contacts = a.findViewById(R.id.layout_contactPhone_listview);
		// Each contact of the activity is drawn as a child of this layout; the first is the
		// teacher.
		assertEquals(2, contacts.getChildCount());
		assertEquals("李老师", text(contacts.getChildAt(0), R.id.layout_contactPhone_listview_name));
		LinearLayout files = a.findViewById(R.id.layout_activity_file);
		assertTrue(StandIn.idleUntil(() -> files.getChildCount() == 1));
		// Two files a row.
		assertEquals(2, ((LinearLayout) files.getChildAt(0)).getChildCount());

		// The click sends the sign-up; the invitation query below is the check that it was kept.
		join.performClick();
		// The query is narrowed to this user and this activity.
		Map<String, String> mine = new HashMap<String, String>();
		mine.put("userId", MeetingsData.USER);
		mine.put("activityId", RUN);
		// The sign-up is kept once, beside the two people already taking part.
		assertTrue(StandIn.idleUntil(() -> invitations(mine) == 3));
		// The reloaded activity says the user takes part: the button now opens the plans.
		assertTrue(StandIn.idleUntil(() -> "活动安排".equals(join.getText().toString())));
		// 已参与 counts the user too.
		assertEquals("3", text(a.getWindow().getDecorView(), R.id.view_text_participatedNum));

		// Tapping the participant count starts the people screen for the same activity.
		a.findViewById(R.id.layout_participatedNum).performClick();
		Intent people = shadowOf(a).getNextStartedActivity();
		assertEquals(RUN, people.getStringExtra("activityId"));
		// The people screen is built from exactly that intent, so it loads the activity the count
		// belongs to.
		ActivityParticipatePersonsActivity p = Robolectric.buildActivity(ActivityParticipatePersonsActivity.class, people).setup().get();
		ListView list = p.findViewById(R.id.activityinfo_index_listview);
		// Three people now: the two before plus the user. The test also waits for drawn rows,
		// because the adapter can hold items before any row is laid out.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0));
		assertEquals("李老师", text(list.getChildAt(0), R.id.activity_person_name));
	}
}
