package com.tencent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's (TIM) manager: the one place that hands out conversations.
 * There is one conversation per type and peer for the life of the process, so the messages sent
 * to it stay there and can be read back from it.
 */
public class TIMManager {
	private static final TIMManager instance = new TIMManager();
	private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();

	public static TIMManager getInstance() {
		return instance;
	}

	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + "/" + peer;
		TIMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new TIMConversation();
			conversations.put(key, conversation);
		}
		return conversation;
	}
}
