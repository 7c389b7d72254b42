/*
 * Exercises the system-message screens after a login: the tabbed list activity, whose pager holds
 * one list fragment per message type, the single-message query screen, and
 * SystemmessageLogic.json2bean called directly. openTab builds a fresh tab activity and keeps it
 * in the static tabs field for later intent checks. It then waits for the pager adapter, moves to
 * the requested page and waits for that page's list to fill. Effects that reach the server, such
 * as the read flag and the message count, are checked by fetching through Users.reInfos rather
 * than through the list on screen.
 */
package com.solreza.dev.controlSet.sysMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.sysMessage.activity.SystemmessageFragmentActivity;
import com.solreza.dev.controlSet.sysMessage.activity.SystemmessageQueryActivity;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.solreza.dev.controlSet.sysMessage.logic.SystemmessageLogic;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** System messages: the type tabs the home screen opens, one message, and the JSON-to-bean rule. */
@RunWith(RobolectricTestRunner.class)
public class SystemmessageTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/**
	 * Overwritten by every openTab call, so after a test opens two tabs it refers to the activity
	 * built last; the click test reads started intents from that one.
	 */
	private static SystemmessageFragmentActivity tabs;

	/** The home screen's 消息 button: one tab per message type after 全部, each listing the user's messages. */
	private static ListView openTab(int tab) throws Exception {
		tabs = Robolectric.buildActivity(SystemmessageFragmentActivity.class).setup().get();
		ViewPager pager = tabs.findViewById(R.id.view_pager);
		// setCurrentItem is only meaningful once an adapter is attached, so the page move waits
		// for it.
		assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null));
		pager.setCurrentItem(tab);
		StandIn.idle(100);
		View page = pager.getAdapter() == null ? null
				: ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
		ListView list = page.findViewById(R.id.systemmessage_index_listview);
		// A caller only ever receives a list with at least one row; a tab that stays empty makes
		// this assertion fail inside openTab.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	private static String title(ListView list, int i) {
		// getView with a null convertView inflates a fresh row, so the title is read without the
		// ListView being laid out.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.messageTitleisread)).getText().toString();
	}

	@Test
	public void homeOpensTypeTabsWhoseFirstListsAllTheUsersMessages() throws Exception {
		ListView all = openTab(0);
		LinearLayout tabRow = (LinearLayout) ((TabPageIndicator) tabs.findViewById(R.id.page_indicator)).getChildAt(0);
		// Three tab views here: the 全部 tab followed by one tab per message type in this data, with
		// 订单消息 at index 2.
		assertEquals(3, tabRow.getChildCount());
		assertEquals("全部", ((TextView) tabRow.getChildAt(0)).getText().toString());
		assertEquals("订单消息", ((TextView) tabRow.getChildAt(2)).getText().toString());
		assertEquals(2, all.getAdapter().getCount());
		assertEquals("期末考试安排已发布", title(all, 0));
	}

	@Test
	public void aTypeTabListsOnlyThatTypeAndAClickMarksTheMessageReadAndOpensIt() throws Exception {
		ListView order = openTab(2);
		assertEquals(1, order.getAdapter().getCount());
		// Opening the system tab last leaves tabs pointing at that activity, which is the one
		// whose started intent is read below.
		ListView system = openTab(1);
		assertEquals(1, system.getAdapter().getCount());
		// A freshly inflated row is passed as the clicked view, at position 0 with id 0.
		system.performItemClick(system.getAdapter().getView(0, null, system), 0, 0);
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(SystemmessageQueryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("m1", next.getStringExtra("messageId"));
		// The read flag is checked on the server's copy of m1, not on the row. The catch makes a
		// failed fetch count as not yet read instead of ending the test.
		assertTrue(StandIn.idleUntil(() -> {
			try {
				return "Y".equals(Users.reInfos("/console/sysMessage/systemmessageMobile.do?mAction=view&messageId=m1").optString("isRead"));
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void aLongPressConfirmedDeletesTheMessageAndShowsTheAnswer() throws Exception {
		ListView all = openTab(0);
		// The listener is called directly on row 1 instead of simulating a press, and the confirm
		// dialog it raises is then taken as the latest dialog.
		all.getOnItemLongClickListener().onItemLongClick(all, all.getAdapter().getView(1, null, all), 1, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.public_dialog_right).performClick();
		// The list's refresh is sent with the delete, so it may still show the message; the answer's text and the store tell.
		assertTrue(StandIn.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// Two messages minus the deleted one leaves a countRecord of 1 in the list fetched for the
		// logged-in user's id.
		assertEquals(1, Users.reInfos("/console/sysMessage/systemmessageMobile.do?mAction=viewList&userId=" + Users.WANGFANG).getInt("countRecord"));
	}

	@Test
	public void queryShowsTheMessageTheListPassesById() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemmessageQueryActivity.class)
				.putExtra("messageId", "m2");
		SystemmessageQueryActivity a = Robolectric.buildActivity(SystemmessageQueryActivity.class, intent).setup().get();
		TextView title = a.findViewById(R.id.view_text_messageTitle);
		assertTrue(StandIn.idleUntil(() -> title.getText().length() > 0));
		assertEquals("您的订单已发货", title.getText().toString());
		assertEquals("2026-12-12 14:30:00", ((TextView) a.findViewById(R.id.view_text_sendDtStr)).getText().toString());
		// getCreatedFromResId tells which drawable resource the read-state image was built from;
		// switch_on is the one expected for this message.
		assertEquals(R.drawable.switch_on, shadowOf(((ImageView) a.findViewById(R.id.view_imgae_isRead)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, a.findViewById(R.id.layout_no_data).getVisibility());
	}

	@Test
	public void queryShowsNoDataForAnUnknownMessage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemmessageQueryActivity.class)
				.putExtra("entityId", "gone");
		SystemmessageQueryActivity a = Robolectric.buildActivity(SystemmessageQueryActivity.class, intent).setup().get();
		assertTrue(StandIn.idleUntil(() -> a.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE));
	}

	@Test
	public void json2beanLeavesMissingKeysNullAndDropsAListWithANonObject() throws Exception {
		// The second element is an empty object, which still yields a bean, with every field null.
		List<SystemmessageBean> l = SystemmessageLogic.json2bean(new JSONArray("[{\"messageId\":\"a\",\"isRead\":\"Y\"},{}]"));
		assertEquals(2, l.size());
		assertEquals("Y", l.get(0).isRead);
		assertNull(l.get(0).messageTitle);
		assertNull(l.get(1).messageId);
		// One non-object element makes the whole result null rather than a shorter list.
		assertNull(SystemmessageLogic.json2bean(new JSONArray("[{\"messageId\":\"a\"},\"text\"]")));
	}
}
