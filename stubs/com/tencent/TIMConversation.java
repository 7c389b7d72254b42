package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's (TIM) conversation with one peer or group. It keeps the
 * messages sent to it or saved in it, in order, for the life of the process (there is no IM
 * server): getMessage reads them back newest first, getUnreadMessageNum counts the saved messages
 * of others not yet marked read by setReadMessage. Callbacks come on the main thread, as the
 * SDK's do.
 */
public class TIMConversation {
	private final List<TIMMessage> messages = new ArrayList<TIMMessage>();
	private final List<TIMMessage> unread = new ArrayList<TIMMessage>();

	private final TIMConversationType type;
	private final String peer;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public String getPeer() {
		return peer;
	}

	/** Keeps the message as sent by this user and reports it sent. */
	public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
		String user = TIMManager.getInstance().getLoginUser();
		synchronized (this) {
			msg.sent(user, true);
			messages.add(msg);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(msg);
				}
			}
		});
	}

	/** Keeps a message from sender (another user) in this conversation, unread unless isReaded. */
	public synchronized TIMMessage saveMessage(TIMMessage msg, String sender, boolean isReaded) {
		msg.sent(sender, sender != null && sender.equals(TIMManager.getInstance().getLoginUser()));
		messages.add(msg);
		if (!isReaded) {
			unread.add(msg);
		}
		return msg;
	}

	/** Reads back up to count messages older than lastMsg (or the newest, when null), newest first. */
	public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
		final List<TIMMessage> result = new ArrayList<TIMMessage>();
		synchronized (this) {
			int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
			for (int i = end - 1; i >= 0 && result.size() < count; i--) {
				result.add(messages.get(i));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(Collections.unmodifiableList(result));
			}
		});
	}

	public synchronized long getUnreadMessageNum() {
		return unread.size();
	}

	public synchronized void setReadMessage() {
		unread.clear();
	}
}
