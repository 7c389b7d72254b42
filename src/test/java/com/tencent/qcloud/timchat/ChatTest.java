package com.tencent.qcloud.timchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.StringUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.LocationMessage;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import support.StandIn;

/** The chat with one user, opened as a friend's details screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private static ChatActivity open(String userId) {
		Intent intent = new Intent();
		intent.putExtra("type", TIMConversationType.C2C);
		intent.putExtra("identify", StringUtil.getCRC32UserID(userId));
		intent.putExtra("userID", userId);
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		StandIn.idle(100);
		return c.get();
	}

	/** All texts the rows of the message list show. */
	private static String shown(ChatActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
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
		activity.findViewById(R.id.btn_send).performClick();
		StandIn.idle(100);

		final List<TIMMessage> sent = new ArrayList<TIMMessage>();
		TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,
				StringUtil.getCRC32UserID("u-typed"));
		conversation.getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
			public void onError(int code, String desc) {
			}

			public void onSuccess(List<TIMMessage> msgs) {
				sent.addAll(msgs);
			}
		});
		StandIn.idle(100);
		assertEquals(1, sent.size());
		assertEquals("明天几点上课？", ((TIMTextElem) sent.get(0).getElement(0)).getText());
		assertEquals("明天几点上课？|", shown(activity));
		assertEquals("", ((EditText) activity.findViewById(R.id.input)).getText().toString());
	}

	@Test
	public void receivedLocationShowsItsDescriptionAndIsRead() {
		String peer = StringUtil.getCRC32UserID("u-where");
		TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
		conversation.saveMessage(new LocationMessage("图书馆二楼", 116.3, 39.9).getMessage(), peer, false);
		ChatActivity activity = open("u-where");
		assertEquals("图书馆二楼|", shown(activity));
		assertEquals(0, conversation.getUnreadMessageNum());
	}
}
