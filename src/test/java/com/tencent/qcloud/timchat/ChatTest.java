/*
 * Tests the one-to-one chat screen and the chat room through the IM SDK. open() starts
 * ChatActivity with the extras a friend's details screen sends. sent() reads back up to ten
 * messages of a conversation, and shown() joins the visible texts of every message row. Each test
 * can then compare what reached the conversation with what is displayed. The tests cover typed
 * text, the app's last location with and without a fix, a group send from ChatFragmentActivity,
 * and a received location that is shown and marked read.
 */
package com.tencent.qcloud.timchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.frame.util.StringUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.LocationMessage;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.tencent.qcloud.timchat.ui.ChatFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import support.StandIn;

/** The chat with one user, opened as a friend's details screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private static ChatActivity open(String userId) {
		Intent intent = new Intent();
		// One-to-one conversation type.
		intent.putExtra("type", TIMConversationType.C2C);
		// The IM peer is the CRC32 form of the user id; userID carries the plain id.
		intent.putExtra("identify", StringUtil.getCRC32UserID(userId));
		intent.putExtra("userID", userId);
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		// Gives the chat's first load time to finish before the test reads the screen.
		StandIn.idle(100);
		return c.get();
	}

	/** The messages of the IM conversation, newest first. */
	private static List<TIMMessage> sent(TIMConversationType type, String peer) {
		// The callback may run after getMessage returns, so the list is returned only after
		// idling. A null last message starts from the newest, and the limit is 10. onError is
		// empty, so a failed read leaves the list empty and shows up as a wrong size in the
		// caller's asserts.
		final List<TIMMessage> sent = new ArrayList<TIMMessage>();
		TIMManager.getInstance().getConversation(type, peer).getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
			public void onError(int code, String desc) {
			}

			public void onSuccess(List<TIMMessage> msgs) {
				sent.addAll(msgs);
			}
		});
		StandIn.idle(100);
		return sent;
	}

	/** All texts the rows of the message list show. */
	private static String shown(ChatActivity activity) {
		// Every row is built fresh with getView and walked by texts(), each visible text followed
		// by '|'; one text row "明天几点上课？" gives "明天几点上课？|".
		ListView list = (ListView) activity.findViewById(R.id.list);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		// A hidden or gone view is skipped with all its children, so hidden labels never enter the
		// string.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText extends TextView, so it is excluded to keep input contents out.
		if (v instanceof TextView && !(v instanceof EditText)) {
			out.append(((TextView) v).getText()).append('|');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void typedMessageReachesTheConversationAndShows() {
		ChatActivity activity = open("u-typed");
		((EditText) activity.findViewById(R.id.input)).setText("明天几点上课？");
		// Sends the typed text.
		activity.findViewById(R.id.btn_send).performClick();
		StandIn.idle(100);

		List<TIMMessage> sent = sent(TIMConversationType.C2C, StringUtil.getCRC32UserID("u-typed"));
		assertEquals(1, sent.size());
		assertEquals("明天几点上课？", ((TIMTextElem) sent.get(0).getElement(0)).getText());
		assertEquals("明天几点上课？|", shown(activity));
		// The input is cleared after sending.
		assertEquals("", ((EditText) activity.findViewById(R.id.input)).getText().toString());
	}

	@Test
	public void sendsTheAppsLastLocation() {
		BaseBean bean = IMApplication.getInstance().getBaseBean();
		// An empty gpsInfo with zero coordinates counts as no location: the first click only
		// toasts chat_no_location, and the size of 1 asserted later shows it sent nothing.
		bean.gpsInfo = "";
		bean.longitude = "0.0";
		bean.latitude = "0.0";
		ChatActivity activity = open("u-here");
		activity.findViewById(R.id.btn_location).performClick();
		assertEquals(activity.getString(R.string.chat_no_location), ShadowToast.getTextOfLatestToast());
		bean.gpsInfo = "浙江省杭州市西湖区文三路";
		bean.longitude = "120.13";
		bean.latitude = "30.27";
		activity.findViewById(R.id.btn_location).performClick();
		StandIn.idle(100);
		// The row shows the address, while the message itself carries the coordinates.
		assertEquals("浙江省杭州市西湖区文三路|", shown(activity));
		List<TIMMessage> sent = sent(TIMConversationType.C2C, StringUtil.getCRC32UserID("u-here"));
		assertEquals(1, sent.size());
		// A delta of 0 demands the exact latitude set on the bean.
		assertEquals(30.27, ((TIMLocationElem) sent.get(0).getElement(0)).getLatitude(), 0);
	}

	@Test
	public void chatRoomSendsToTheRoomGroup() throws Exception {
		StandIn.start();
		ChatFragmentActivity activity = Robolectric.buildActivity(ChatFragmentActivity.class).setup().get();
		StandIn.idle(100);
		View group = activity.findViewById(R.id.input_panelgroup);
		((EditText) group.findViewById(R.id.input)).setText("大家好");
		group.findViewById(R.id.btn_send).performClick();
		StandIn.idle(100);
		// The chat room sends to this fixed group id.
		List<TIMMessage> sent = sent(TIMConversationType.Group, "e546c31dc0a8380101d05c815ba0815a");
		assertEquals("大家好", ((TIMTextElem) sent.get(0).getElement(0)).getText());
	}

	@Test
	public void receivedLocationShowsItsDescriptionAndIsRead() {
		String peer = StringUtil.getCRC32UserID("u-where");
		TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
		// Saved as received from the peer with isReaded false, so it starts unread; opening the
		// chat must bring the unread count to 0.
		conversation.saveMessage(new LocationMessage("图书馆二楼", 116.3, 39.9).getMessage(), peer, false);
		ChatActivity activity = open("u-where");
		assertEquals("图书馆二楼|", shown(activity));
		assertEquals(0, conversation.getUnreadMessageNum());
	}
}
