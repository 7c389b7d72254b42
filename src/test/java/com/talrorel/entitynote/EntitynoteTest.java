/*
 * Drives the note screens against Shop, which setUp starts before every test: adding through a
 * WebView editor, picking a file, editing, listing, opening, deleting, and browsing by course. The
 * editor pages ask their WebView for its content with javascript:getContent(), and the page's
 * answer comes back through JsInteration.Message, which the tests call directly in the page's
 * place. The outcomes are read back with Shop.records on NOTES. The tests wait with
 * StandIn.idleUntil, because the activities finish and their lists fill only after later work has
 * run.
 */
package com.talrorel.entitynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.entitynote.activity.EntitynoteAddActivity;
import com.talrorel.entitynote.activity.EntitynoteAlltChilActivity;
import com.talrorel.entitynote.activity.EntitynoteIndexActivity;
import com.talrorel.entitynote.activity.EntitynoteQueryActivity;
import com.talrorel.entitynote.activity.EntitynoteUpdataActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Shop;
import support.StandIn;

/** Study notes: adding one through the editor page, editing one. The page's answers come through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class EntitynoteTest {

	/**
	 * Path under which the tests query the note records.
	 */
	static final String NOTES = "/console/mobile/entityNote/viewList.yh";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test here works against Shop's records.
		Shop.start();
	}

	@Test
	public void addsTheEditorsTextAndRefusesAnEmptyNote() throws Exception {
		// The notes screen's 新增 button starts it with no extras.
		EntitynoteAddActivity a = Robolectric.buildActivity(EntitynoteAddActivity.class, new Intent()).setup().get();
		WebView page = a.findViewById(R.id.view_webView_contentStr);
		// The right title button asks the page for its content instead of reading it, so the last
		// URL loaded into the WebView is the JS call.
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertEquals("javascript:getContent()", shadowOf(page).getLastLoadedUrl());

		// The page answers on the bridge's own thread.
		Thread bridge = new Thread(() -> a.new JsInteration().Message(""));
		bridge.start();
		bridge.join();
		StandIn.idle(100);
		// An empty note toasts 请输入内容 and closes the progress dialog; even after a further 500 ms
		// idle the activity stays open.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StandIn.idle(500);
		assertFalse(a.isFinishing());

		// This time Message is called on the test thread; non-empty HTML is saved and the activity
		// finishes with RESULT_FIRST_USER.
		a.new JsInteration().Message("<p>泰勒公式的余项</p>");
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());
		JSONArray mine = Shop.records(NOTES, "userId=" + Shop.USER);
		// The user's three notes (the list test below sees three) plus the new one make 4, with
		// the newest first at index 0.
		assertEquals(4, mine.length());
		assertEquals("<p>泰勒公式的余项</p>", mine.getJSONObject(0).getString("content"));
	}

	@Test
	public void aFileThePagePicksGoesBackToIt() throws Exception {
		EntitynoteAddActivity a = Robolectric.buildActivity(EntitynoteAddActivity.class, new Intent()).setup().get();
		// The page's chrome client is taken from the WebView shadow so that its chooser method can
		// be called as the page would call it.
		WebChromeClient chrome = shadowOf((WebView) a.findViewById(R.id.view_webView_contentStr)).getWebChromeClient();
		// openFileChooser is looked up by reflection on the client's runtime class; setAccessible
		// lets the call through even if that class is not public.
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		List<Uri> picked = new ArrayList<Uri>();
		// picked::add serves as the callback, so the list records whatever Uri the activity passes
		// back.
		open.invoke(chrome, (ValueCallback<Uri>) picked::add);
		Uri file = Uri.parse("content://media/external/images/media/7");
		// Answers the picker activity that the chooser started with RESULT_OK and the file's Uri,
		// which the activity then hands to the callback.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(Arrays.asList(file), picked);
	}

	@Test
	public void leavesAnUnchangedNoteWithoutWaitingForThePage() throws Exception {
		// No page answers here, as when it failed to load.
		EntitynoteUpdataActivity a = Robolectric.buildActivity(EntitynoteUpdataActivity.class, new Intent()
				.putExtra("noteId", "0e70000000000000000000000000a003").putExtra("content", "虚拟语气：If I were you")).setup().get();
		// With the text unchanged and no page answer, back is consumed and the activity finishes
		// at once.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void savesTheEditedText() throws Exception {
		// EntitynoteQueryActivity's 编辑 button passes the note's id, text and time.
		EntitynoteUpdataActivity a = Robolectric.buildActivity(EntitynoteUpdataActivity.class, new Intent()
				.putExtra("noteId", "0e70000000000000000000000000a003").putExtra("content", "虚拟语气：If I were you")
				.putExtra("time", "2026-12-14 08:45:00")).setup().get();
		EditText edit = a.findViewById(R.id.edit_content);
		assertEquals("虚拟语气：If I were you", edit.getText().toString());
		edit.setText("虚拟语气：If I were you, I would ...");
		// The Message argument here is the old text, yet the record check below expects the
		// EditText's edited text to be the one that is saved.
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		a.new JsInteration().Message("虚拟语气：If I were you");
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// Result code 1 is the value of Activity.RESULT_FIRST_USER, the same code the add test
		// checks.
		assertEquals(1, shadowOf(a).getResultCode());
		JSONArray mine = Shop.records(NOTES, "noteId=0e70000000000000000000000000a003");
		assertEquals("虚拟语气：If I were you, I would ...", mine.getJSONObject(0).getString("content"));
	}

	@Test
	public void listsTheNewestNotesOpensOneAndDeletesOne() throws Exception {
		// The "mine" tab's 我的笔记 starts it with no extras.
		EntitynoteIndexActivity a = Robolectric.buildActivity(EntitynoteIndexActivity.class, new Intent()).setup().get();
		// Page 0 of the pager holds the list of the user's newest notes.
		ListView list = ((ViewPager) a.findViewById(R.id.usercupon_vpcontent)).getChildAt(0).findViewById(R.id.usercoupon_able_content);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("虚拟语气：If I were you", ((TextView) first.findViewById(R.id.txt_con)).getText().toString());

		// The item click starts EntitynoteQueryActivity; that screen loads its course name later,
		// hence the wait.
		list.getOnItemClickListener().onItemClick(list, first, 0, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(EntitynoteQueryActivity.class.getName(), opened.getComponent().getClassName());
		EntitynoteQueryActivity q = Robolectric.buildActivity(EntitynoteQueryActivity.class, opened).setup().get();
		TextView course = q.findViewById(R.id.txt_course);
		assertTrue(StandIn.idleUntil(() -> course.getText().toString().equals("大学英语（二）")));

		// A long click opens a confirm dialog, and its right button removes the row from the
		// adapter at once (3 → 2), while the record count drops to 2 only after a later request.
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(StandIn.idleUntil(() -> {
			try {
				return Shop.records(NOTES, "userId=" + Shop.USER).length() == 2;
			} catch (Exception e) {
				// A failed read counts as the condition not holding, so the wait goes on instead
				// of the test throwing.
				return false;
			}
		}));
	}

	@Test
	public void listsTheCoursesWithNotesAndOneCoursesNotes() throws Exception {
		EntitynoteIndexActivity a = Robolectric.buildActivity(EntitynoteIndexActivity.class, new Intent()).setup().get();
		// Clicking this layout moves the pager to page 1, the list of courses with notes.
		a.findViewById(R.id.rl_entitynote_index_all).performClick();
		ViewPager pager = a.findViewById(R.id.usercupon_vpcontent);
		assertEquals(1, pager.getCurrentItem());
		ListView courses = pager.getChildAt(1).findViewById(R.id.usercoupon_able_content);
		assertTrue(StandIn.idleUntil(() -> courses.getAdapter().getCount() == 2));
		View first = courses.getAdapter().getView(0, null, courses);
		// The first course shows 2, the same number of notes its child screen then lists.
		assertEquals("2", ((TextView) first.findViewById(R.id.txt_number)).getText().toString());
		courses.getOnItemClickListener().onItemClick(courses, first, 0, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(EntitynoteAlltChilActivity.class.getName(), opened.getComponent().getClassName());

		EntitynoteAlltChilActivity c = Robolectric.buildActivity(EntitynoteAlltChilActivity.class, opened).setup().get();
		ListView notes = c.findViewById(R.id.usercoupon_able_content);
		assertTrue(StandIn.idleUntil(() -> notes.getAdapter().getCount() == 2));
		// The child screen takes the course's name as its title.
		assertEquals("高等数学（上）", ((TextView) c.findViewById(com.bottom.frame.R.id.public_title_name)).getText().toString());
	}
}
