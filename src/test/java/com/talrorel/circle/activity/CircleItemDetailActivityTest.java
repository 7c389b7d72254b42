/*
 * Reaches the detail screen the way a user does, by clicking the first row of the main screen's
 * circle tab, then acts on it. Each test checks both the screen and what Users.reInfos returns for
 * the post afterwards. The detail list holds the post header at position 0, a tab row at 1 and
 * comments from 2, so one comment more or less moves the count by one. open() sets main, and the
 * last test uses it to hand the detail's result back to the tab.
 */
package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.activity.home.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Screens;
import support.Shop;
import support.StandIn;

/** A post's detail opened from the circle tab's list: the post, its comments, and a new comment sent, under the
 * writer's name; comments, likes and forwards counted on its tabs as they are added. */
@RunWith(RobolectricTestRunner.class)
public class CircleItemDetailActivityTest {

	/**
	 * Comments query for post c-post1. The tests append a userId to read the list as that user.
	 */
	private static final String COMMENTS = "/console/events/replyinfoMobile.do?mAction=viewList&entityId=c-post1";

	@Before
	public void setUp() throws Exception {
		Shop.start();
		Screens.loggedIn();
	}

	/**
	 * Works on any view, whether an adapter-built row or the window's decor view.
	 */
	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Set by open() and read again when the detail's result is handed back to the main screen.
	 */
	private MainActivity main;

	/** Opened from the circle tab's first row. */
	private CircleItemDetailActivity open() throws Exception {
		main = Screens.main(R.id.id_tab_bottom_credit);
		ListView rows = CircleItemAddActivityTwoTest.circleTab(main).findViewById(R.id.circle_listview);
		// Clicking before the adapter reaches three entries would click on a list that is not
		// loaded yet.
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getCount() == 3)); // two posts and the footer
		// A view built by the adapter for position 0 is passed as the clicked row; the position
		// and the id are both 0.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		return Screens.next(main);
	}

	@Test
	public void showsThePostAndItsCommentsSendsOneAndDeletesIt() throws Exception {
		CircleItemDetailActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.circle_listview);
		// The header's name is waited for on its own, on the whole window, apart from the count.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3)); // post, tab row, one comment
		assertTrue(StandIn.idleUntil(() -> "王芳".equals(text(a.getWindow().getDecorView(), R.id.txt_user_name))));
		android.view.View header = list.getAdapter().getView(0, null, list);
		assertEquals("今天图书馆人好多", text(header, R.id.txt_description_content));
		// The header shows the place under txt_location_or_distance, not txt_location as the list
		// rows do.
		assertEquals("浙江省杭州市西湖区", text(header, R.id.txt_location_or_distance));
		android.view.View comment = list.getAdapter().getView(2, null, list);
		assertEquals("李明", text(comment, R.id.txt_user_name));
		assertEquals("我也在", text(comment, R.id.txt_description_content));

		// The comment button opens a dialog whose edit field and confirm button use ids from the
		// com.example.bssframe R class.
		a.findViewById(R.id.txt_buttom_comment).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.example.bssframe.R.id.sign_et)).setText("周末一起去");
		d.findViewById(com.example.bssframe.R.id.sign_define).performClick();
		// Four entries after sending. The new comment sits at position 2, above the earlier one,
		// as the next line checks by its author.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 4));
		assertEquals("王芳", text(list.getAdapter().getView(2, null, list), R.id.txt_user_name));
		// rb_comment1 is the comment tab's counter, going from 1 to 2.
		assertTrue(StandIn.idleUntil(() -> "2".equals(text(a.getWindow().getDecorView(), R.id.rb_comment1))));
		// Read with the user's id, the list holds one entry even though the post now shows two
		// comments.
		JSONArray comments = Users.reInfos(COMMENTS + "&userId=" + Users.WANGFANG).getJSONArray("viewList");
		assertEquals(1, comments.length());
		assertEquals("周末一起去", comments.getJSONObject(0).getString("content"));
		assertEquals("friendcircle", comments.getJSONObject(0).getString("entityType"));

		// a long press on one's own comment (the newest, first row) asks, then deletes it
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
		// The asking dialog's right button confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		// Back to three entries and a counter of 1, and the user's stored comment list is empty
		// again.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		assertTrue(StandIn.idleUntil(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.rb_comment1))));
		assertEquals(0, Users.reInfos(COMMENTS + "&userId=" + Users.WANGFANG).getJSONArray("viewList").length());
	}

	@Test
	public void aLikeAndAForwardAreStoredListedAndCounted() throws Exception {
		CircleItemDetailActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		((android.widget.RadioButton) a.findViewById(R.id.rb_thumbsup1)).setChecked(true);
		a.findViewById(R.id.txt_buttom_thumbsup).performClick();
		// the likers' face row then holds the new like
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3 && ((android.view.ViewGroup) list.getAdapter()
				.getView(2, null, list).findViewById(R.id.layout_icon)).getChildCount() == 1));
		// One stored like by this user for c-post1.
		assertEquals(1, Users.reInfos("/console/entityEvaluate/entityevaluateMobile.do?mAction=viewList&entityType=friendcircle&entityId=c-post1&userId="
				+ Users.WANGFANG).getJSONArray("viewList").length());
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.rb_thumbsup1));
		// The forward counter stays 0 until the share button is tapped.
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.rb_share1));
		a.findViewById(R.id.txt_buttom_share).performClick();
		assertTrue(StandIn.idleUntil(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.rb_share1))));
	}

	/** Back from the detail, the tab's row counts the like and the comment given there. */
	@Test
	public void theTabsRowCountsWhatTheDetailAdded() throws Exception {
		CircleItemDetailActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		// The like is sent without first checking rb_thumbsup1.
		a.findViewById(R.id.txt_buttom_thumbsup).performClick();
		a.findViewById(R.id.txt_buttom_comment).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.example.bssframe.R.id.sign_et)).setText("周末一起去");
		d.findViewById(com.example.bssframe.R.id.sign_define).performClick();
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 4));
		// public_btn_left from com.bottom.frame is the title bar's left button.
		a.findViewById(com.bottom.frame.R.id.public_btn_left).performClick();
		// Robolectric does not pass a finished activity's result to its caller. It is handed to
		// main by hand, with the detail's intent, result code and result intent.
		shadowOf(main).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		ListView rows = CircleItemAddActivityTwoTest.circleTab(main).findViewById(R.id.circle_listview);
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		// The tab row now shows one like and two comments: the earlier one plus the new one.
		assertEquals("1", text(row, R.id.txt_buttom_thumbsup));
		assertEquals("2", text(row, R.id.txt_buttom_comment));
	}
}
