package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's (TIM) manager: the one place that hands out conversations and
 * logs the user in. There is one conversation per type and peer for the life of the process, so
 * the messages sent to it stay there and can be read back from it; the conversations are listed in
 * the order they were first asked for, until deleted. There is no IM server: login takes any
 * non-empty identifier and user signature, and answers on the main thread as the SDK does.
 */
public class TIMManager {
	/** The SDK's code for a call made with a missing or invalid parameter. */
	public static final int ERR_INVALID_PARAMETERS = 6017;

	private static final TIMManager instance = new TIMManager();
	private final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
	private volatile String loginUser;

	public static TIMManager getInstance() {
		return instance;
	}

	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + "/" + peer;
		TIMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new TIMConversation(type, peer);
			conversations.put(key, conversation);
		}
		return conversation;
	}

	public synchronized long getConversationCount() {
		return conversations.size();
	}

	public synchronized TIMConversation getConversationByIndex(long index) {
		List<TIMConversation> list = new ArrayList<TIMConversation>(conversations.values());
		return index >= 0 && index < list.size() ? list.get((int) index) : null;
	}

	/** Drops the conversation and its messages; false when there was none. */
	public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
		return conversations.remove(type + "/" + peer) != null;
	}

	public void login(final String identifier, String userSig, final TIMCallBack callback) {
		final boolean ok = identifier != null && identifier.length() > 0 && userSig != null && userSig.length() > 0;
		if (ok) {
			loginUser = identifier;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onSuccess();
				} else {
					callback.onError(ERR_INVALID_PARAMETERS, "identifier or user sig missing");
				}
			}
		});
	}

	public void logout(final TIMCallBack callback) {
		loginUser = null;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	/** The identifier logged in, or null. */
	public String getLoginUser() {
		return loginUser;
	}
}
