/*
 * Tests HomeActivity's conversation list. setUp starts StandIn and deletes every IM conversation,
 * and received() saves unread text messages from a peer. The tests check row contents: the name
 * fetched from the server and cached in SharedPreferences under the IM id as "name#..." text, the
 * last message and the unread badge. They also cover delete, mark read, the manual unread flag,
 * pinning, ordering by last message time, the 99+ cap and TimeUtil's time labels. Two walks start
 * from the main screen: a chat begun from the address book, and the chat room opened from the list
 * and left again.
 */
package com.tencent.qcloud.timchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.qcloud.timchat.model.LocationMessage;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.ui.HomeActivity;
import com.tencent.qcloud.timchat.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The conversation list (消息), opened from the home tabs' message button. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
	/** The IM id of 王芳, the stand-in server's user with a communication field. */
	private static final String WANG = "2415131415";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		TIMManager im = TIMManager.getInstance();
		// Always deleting index 0 while any remain empties the list even though each deletion
		// shifts the rest down; stepping through increasing indexes would skip conversations.
		while (im.getConversationCount() > 0) {
			TIMConversation c = im.getConversationByIndex(0);
			im.deleteConversation(c.getType(), c.getPeer());
		}
	}

	/**
	 * Saves count messages "消息1" to "消息count" from peer, unread, so the last message is "消息count"
	 * and the unread number equals count.
	 */
	private static TIMConversation received(String peer, int count) {
		TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
		for (int i = 1; i <= count; i++) {
			c.saveMessage(new TextMessage("消息" + i).getMessage(), peer, false);
		}
		return c;
	}

	/**
	 * The short idle lets the list load before rows are read.
	 */
	private static HomeActivity open() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.idle(100);
		return activity;
	}

	private static View row(HomeActivity activity, int i) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * "-" stands for a hidden view, so a hidden badge is told apart from an empty one.
	 */
	private static String text(View row, int id) {
		TextView v = (TextView) row.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
	}

	@Test
	public void showsLastMessageAndUnreadCountAndDeletes() throws Exception {
		received(WANG, 2);
		// Saved as already read, so this row shows no badge.
		TIMManager.getInstance().getConversation(TIMConversationType.C2C, "1000")
				.saveMessage(new LocationMessage("图书馆", 120.1, 30.2).getMessage(), "1000", true);
		HomeActivity activity = open();
		// The name lookup ends by caching "王芳#..." under WANG, so waiting on it ensures the row
		// shows the name.
		assertTrue(StandIn.idleUntil(() -> SharedPreferencesUtils.getString(WANG, "").startsWith("王芳#")));

		View first = row(activity, 0);
		assertEquals("王芳", text(first, R.id.name));
		assertEquals("消息2", text(first, R.id.last_message));
		// Two unread messages from received(WANG, 2).
		assertEquals("2", text(first, R.id.unread_num));
		assertEquals(activity.getString(R.string.summary_location), text(row(activity, 1), R.id.last_message));
		// The read location conversation shows no badge.
		assertEquals("-", text(row(activity, 1), R.id.unread_num));

		// The row's delete button removes the conversation from both the adapter and the IM
		// manager.
		first.findViewById(R.id.delete).performClick();
		StandIn.idle(100);
		assertEquals(1, activity.<ListView>findViewById(R.id.list).getAdapter().getCount());
		assertEquals(1, TIMManager.getInstance().getConversationCount());
		assertEquals("1000", TIMManager.getInstance().getConversationByIndex(0).getPeer());
	}

	@Test
	public void aChatStartedFromTheAddressBookIsListedUnderThePersonsNameAndAvatar() throws Exception {
		Shop.start();
		Screens.loggedIn();
		com.talrorel.activity.home.MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.personal_layout_contacts).performClick();
		android.app.Activity book = Screens.next(main);
		ListView friends = book.findViewById(com.solreza.dev.R.id.country_lvcountry);
		assertTrue(StandIn.idleUntil(() -> friends.getAdapter().getCount() > 5));
		friends.performItemClick(null, 1, 1); // 阿伟 (张伟 by remark), the first under the class header
		android.app.Activity details = Screens.next(book);
		assertTrue(StandIn.idleUntil(() -> ((TextView) details.findViewById(com.solreza.dev.R.id.txt_det_name)).length() > 0));
		details.findViewById(com.solreza.dev.R.id.btn_send).performClick();
		android.app.Activity chat = Screens.next(details);
		((android.widget.EditText) chat.findViewById(R.id.input)).setText("明天一起去图书馆吗？");
		chat.findViewById(R.id.btn_send).performClick();
		StandIn.idle(100);

		main.findViewById(com.palmla.university.student.R.id.img_btn_message).performClick();
		HomeActivity home = Screens.next(main);
		// Conversations are keyed by the CRC32 form of the person's user id, the same key the chat
		// screens use.
		String zhangwei = com.frame.util.StringUtil.getCRC32UserID("4f8a2c6e1b3d5f7a9c0e2b4d6f8a1c3e");
		assertTrue(StandIn.idleUntil(() -> SharedPreferencesUtils.getString(zhangwei, "").startsWith("张伟#")));
		View row = row(home, 0);
		assertEquals("张伟", text(row, R.id.name));
		assertEquals("明天一起去图书馆吗？", text(row, R.id.last_message));
		// The part after '#' is non-empty, so an avatar value was cached along with the name.
		assertTrue(SharedPreferencesUtils.getString(zhangwei, "").split("#")[1].length() > 0);
	}

	@Test
	public void badgeMarkReadAndPinRules() throws Exception {
		// 150 unread messages, enough to pass the badge's 99 cap.
		TIMConversation many = received("2000", 150);
		// Waiting over a second gives the next conversation a strictly later timestamp, so the
		// order asserted below is certain.
		Thread.sleep(1100); // message times are in seconds
		received("3000", 1);
		HomeActivity activity = open();
		// The later conversation is on top; more than 99 unread shows 99+.
		assertEquals("消息1", text(row(activity, 0), R.id.last_message));
		assertEquals("99+", text(row(activity, 1), R.id.unread_num));

		// Marking read clears the real unread; marking again flags it unread by hand (a badge of 1).
		row(activity, 1).findViewById(R.id.markread).performClick();
		StandIn.idle(100);
		assertEquals(0, many.getUnreadMessageNum());
		assertEquals("-", text(row(activity, 1), R.id.unread_num));
		// The second tap sets the manual flag; the badge reads 1, not the earlier 150.
		row(activity, 1).findViewById(R.id.markread).performClick();
		StandIn.idle(100);
		assertEquals("1", text(row(activity, 1), R.id.unread_num));

		// Pinning moves it to the top.
		row(activity, 1).findViewById(R.id.settop).performClick();
		StandIn.idle(100);
		// The older conversation, last message "消息150", is now first despite "3000" being newer.
		assertEquals("消息150", text(row(activity, 0), R.id.last_message));
	}

	@Test
	public void rowTimeFollowsTheDay() {
		// Today at 00:05; times are passed in seconds, hence the division by 1000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 5);
		// A time from today shows as HH:mm.
		assertEquals("00:05", TimeUtil.getTimeStr(c.getTimeInMillis() / 1000));
		c.add(Calendar.MINUTE, -10);
		// Ten minutes earlier is 23:55 the day before, shown as 昨天.
		assertEquals("昨天", TimeUtil.getTimeStr(c.getTimeInMillis() / 1000));
		c.add(Calendar.YEAR, -1);
		// A year back shows the full yyyy-MM-dd date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), TimeUtil.getTimeStr(c.getTimeInMillis() / 1000));
		// A time of 0 gives an empty label.
		assertEquals("", TimeUtil.getTimeStr(0));
	}

	/** Me tab → 消息 → the chat room (the live room's group, received) → back: the list opens again with its rows. */
	@Test
	public void theChatRoomOpensFromTheListAndTheListStillOpensAfter() throws Exception {
		Shop.start();
		Screens.loggedIn();
		received(WANG, 1);
		// An unread message in the chat room's group, from "1000", so the list holds a group row
		// and WANG's row.
		TIMManager.getInstance().getConversation(TIMConversationType.Group, "e546c31dc0a8380101d05c815ba0815a")
				.saveMessage(new TextMessage("欢迎来到聊天室").getMessage(), "1000", false);
		com.talrorel.activity.home.MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.img_btn_message).performClick();
		HomeActivity home = Screens.next(main);
		ListView list = (ListView) home.findViewById(R.id.list);
		// The group row's position depends on message times, so it is found by the item's type
		// instead of assumed.
		int group = ((com.tencent.qcloud.timchat.model.Conversation) list.getAdapter().getItem(0)).getType() == TIMConversationType.Group ? 0 : 1;
		list.performItemClick(row(home, group), group, group);
		android.app.Activity room = Screens.next(home);
		assertEquals("com.tencent.qcloud.timchat.ui.ChatFragmentActivity", room.getClass().getName());
		// Closes the room so the list can be opened again from main.
		room.finish();

		main.findViewById(com.palmla.university.student.R.id.img_btn_message).performClick();
		HomeActivity again = Screens.next(main);
		// The row that is not the group is WANG's, still showing "消息1".
		assertEquals("消息1", text(row(again, group == 0 ? 1 : 0), R.id.last_message));
	}
}
