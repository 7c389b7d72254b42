package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.events.activity.EventdynaIndexActivity;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity;
import com.talrorel.lineAct.activityResource.activity.ActivityexchangeAddActivity;
import com.talrorel.lineAct.activityResource.activity.ActivityexchangeIndexActivity;
import com.talrorel.lineAct.activityResource.activity.ActivityexchangeQueryActivity;
import com.talrorel.lineAct.activityResource.activity.ActivityexchangeUpdateActivity;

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
import support.Screens;
import support.StandIn;

/** Activity exchanges: the posts with praise, writing one, one post and editing it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityexchangeTest {

	/**
	 * Listing endpoint for exchange posts, queried by content to find a post that was just written
	 * or edited.
	 */
	static final String URL = "https://www.campus-portal.example/console/mobile/activityExchange/viewList.yh";
	/**
	 * POST is the second row on the activity's list, whose praise and reply counts change. MINE is
	 * the first row, the one that gets collected and is opened directly for editing.
	 */
	static final String POST = "e6a8c0e2b4d54e6a8c0e2b4d6f8a0c01", MINE = "e6a8c0e2b4d54e6a8c0e2b4d6f8a0c02";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/**
	 * Builds a one-entry query of field = value, asks MeetingsData.list for it and returns the
	 * result's "viewList" array. For example, list(praise, "entityId", POST) gives 1 record after
	 * a praise and 0 after it is taken back. Any exception, such as a missing key or a failed
	 * cast, becomes an AssertionError, so the calling test fails instead of catching it.
	 */
	static JSONArray list(String url, String field, String value) {
		Map<String, String> q = new HashMap<String, String>();
		q.put(field, value);
		try {
			return ((JSONObject) MeetingsData.list(url, q)).getJSONArray("viewList");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Text of the TextView with the given id under v; the cast fails if the view found is not a
	 * TextView.
	 */
	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The praise count goes 5 to 6 and back to 5, matched by 1 and then 0 praise records. A post
	 * written from the list is kept under the activity RUN and shows when the list is opened
	 * again.
	 */
	@Test
	public void postsOfAnActivityArePraisedAndUnpraisedAndANewOneIsWritten() throws Exception {
		ActivityinfoQueryActivity act = (ActivityinfoQueryActivity) ActivityinfoTest.open().getContext();
		act.findViewById(R.id.choose_this_care).performClick();
		ActivityexchangeIndexActivity a = Screens.next(act);
		ListView list = a.findViewById(R.id.activityexchange_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2));
		assertEquals("王芳", text(list.getChildAt(0), R.id.userName));
		assertEquals("5", text(list.getChildAt(1), R.id.activity_parise_count));

		// The first click on POST's praise area praises it; the second click on the same area
		// takes the praise back.
		list.getChildAt(1).findViewById(R.id.activity_parise_rl).performClick();
		assertTrue(StandIn.idleUntil(() -> "6".equals(text(list.getChildAt(1), R.id.activity_parise_count))));
		String praise = "https://www.campus-portal.example/console/praise/praiseMobile.do";
		assertEquals(1, list(praise, "entityId", POST).length());
		list.getChildAt(1).findViewById(R.id.activity_parise_rl).performClick();
		assertTrue(StandIn.idleUntil(() -> "5".equals(text(list.getChildAt(1), R.id.activity_parise_count))));
		assertEquals(0, list(praise, "entityId", POST).length());

		// The title bar's right button opens the screen for writing a post.
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		ActivityexchangeAddActivity add = Screens.next(a);
		((EditText) add.findViewById(R.id.edit_contentStr)).setText("集合地点在东门");
		add.findViewById(com.bottom.frame.R.id.submit_but).performClick();
		// Without photos the screen closes once the post is kept.
		assertTrue(StandIn.idleUntil(add::isFinishing));
		// The new post is looked up by its text; its activityId shows it was filed under the
		// activity it was written from.
		JSONArray kept = list(URL, "content", "集合地点在东门");
		assertEquals(ActivityinfoTest.RUN, kept.getJSONObject(0).getString("activityId"));
		// Its row, opened again from the activity, shows its author.
		act.findViewById(R.id.choose_this_care).performClick();
		ListView again = ((ActivityexchangeIndexActivity) Screens.next(act)).findViewById(R.id.activityexchange_index_listview);
		// Reopened, the list holds three rows, with the new post first, ahead of the two earlier
		// ones.
		assertTrue(StandIn.idleUntil(() -> again.getChildCount() == 3));
		assertEquals("集合地点在东门", text(again.getChildAt(0), R.id.content));
		assertEquals("王芳", text(again.getChildAt(0), R.id.userName));
		// The add-photo tile is not a photo: nothing is uploaded for the post.
		StandIn.idle(500);
		// Uploads are looked up by the new post's own id, taken from the kept record, after the
		// half-second idle that gives any upload time to arrive.
		assertEquals(0, list("https://www.campus-portal.example/console/eupload/euploadfileMobile.do", "entityId", kept.getJSONObject(0).getString("id")).length());
	}

	/**
	 * POST's reply count starts at 3, matching the three replies on its reply screen. A reply
	 * written there shows as 4 once the activity's list is fetched again.
	 */
	@Test
	public void aReplyToAPostIsCountedWhenThePostsAreListedAgain() throws Exception {
		ActivityinfoQueryActivity act = (ActivityinfoQueryActivity) ActivityinfoTest.open().getContext();
		act.findViewById(R.id.choose_this_care).performClick();
		ActivityexchangeIndexActivity a = Screens.next(act);
		ListView list = a.findViewById(R.id.activityexchange_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2));
		assertEquals("3", text(list.getChildAt(1), R.id.activity_reply_count));
		list.getChildAt(1).findViewById(R.id.activity_reply_rl).performClick();
		ReplyinfoIndexActivity replies = Screens.next(a);
		ListView written = replies.findViewById(R.id.replyinfo_index_listview);
		assertTrue(StandIn.idleUntil(() -> written.getAdapter() != null && written.getAdapter().getCount() == 3));
		// The bottom bar opens a dialog; sign_et takes the reply text and sign_define sends it.
		replies.findViewById(R.id.bottom_writestr).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sign_et)).setText("几点集合？");
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_define).performClick();
		assertTrue(StandIn.idleUntil(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast())));

		// The list is opened anew from the activity screen, so its counts come from a fresh fetch.
		act.findViewById(R.id.choose_this_care).performClick();
		ListView again = ((ActivityexchangeIndexActivity) Screens.next(act)).findViewById(R.id.activityexchange_index_listview);
		assertTrue(StandIn.idleUntil(() -> again.getChildCount() == 2 && "4".equals(text(again.getChildAt(1), R.id.activity_reply_count))));
	}

	/**
	 * Collecting the first row stores a favourite record for MINE. The personal tab's favourites
	 * list shows it as its last row, and tapping that row opens the post's own screen.
	 */
	@Test
	public void aPostKeptFromTheListOpensFromMyFavourites() throws Exception {
		ActivityinfoQueryActivity act = (ActivityinfoQueryActivity) ActivityinfoTest.open().getContext();
		act.findViewById(R.id.choose_this_care).performClick();
		ActivityexchangeIndexActivity a = Screens.next(act);
		ListView list = a.findViewById(R.id.activityexchange_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2));
		// The first row is MINE, so the favourite record is looked up by MINE's id.
		list.getChildAt(0).findViewById(R.id.activity_collection_rl).performClick();
		assertTrue(StandIn.idleUntil(() -> list("https://www.campus-portal.example/console/favorites/favoritesMobile.do", "entityId", MINE).length() == 1));

		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_favorite).performClick();
		EventdynaIndexActivity favourites = Screens.next(main);
		ListView kept = favourites.findViewById(com.solreza.dev.R.id.eventdyna_index_listview);
		assertTrue(StandIn.idleUntil(() -> kept.getChildCount() > 0 && "需要自带指南针吗？".equals(
				text(kept.getChildAt(kept.getChildCount() - 1), com.solreza.dev.R.id.content))));
		// The last child is clicked with its own position, the same row whose content was matched
		// above.
		kept.performItemClick(kept.getChildAt(kept.getChildCount() - 1), kept.getChildCount() - 1, 0);
		ActivityexchangeQueryActivity q = Screens.next(favourites);
		assertTrue(StandIn.idleUntil(() -> "王芳".equals(text(q.getWindow().getDecorView(), R.id.view_text_userName))));
	}

	@Test
	public void onePostShowsItsPhotosAndIsEdited() throws Exception {
		// The post screen is opened with only the post id as entityId; the user name being shown
		// means its record loaded.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityexchangeQueryActivity.class).putExtra("entityId", MINE);
		ActivityexchangeQueryActivity q = Robolectric.buildActivity(ActivityexchangeQueryActivity.class, open).setup().get();
		assertTrue(StandIn.idleUntil(() -> "王芳".equals(text(q.getWindow().getDecorView(), R.id.view_text_userName))));
		assertEquals(android.view.View.GONE, q.findViewById(R.id.images_setbtn).getVisibility());
		q.findViewById(R.id.choose_this).performClick();
		// Robolectric only records the intent the edit button starts, so the edit screen is built
		// from that intent.
		ActivityexchangeUpdateActivity u = Robolectric.buildActivity(ActivityexchangeUpdateActivity.class, shadowOf(q).getNextStartedActivity()).setup().get();
		// The edit form opens filled from the post, its approve count showing "1".
		assertEquals("1", text(u.getWindow().getDecorView(), R.id.edit_approveNum));
		((EditText) u.findViewById(R.id.edit_oppositionNum)).setText("1");
		((EditText) u.findViewById(R.id.edit_contentStr)).setText("路线图有更新");
		u.findViewById(R.id.submit_but).performClick();
		assertTrue(StandIn.idleUntil(() -> list(URL, "content", "路线图有更新").length() == 1));
		JSONObject got = list(URL, "content", "路线图有更新").getJSONObject(0);
		// The update names the post it edits.
		assertEquals(MINE, got.getString("id"));
		// The opposition count typed into the form is stored as the string "1".
		assertEquals("1", got.getString("oppositionNum"));
	}
}
