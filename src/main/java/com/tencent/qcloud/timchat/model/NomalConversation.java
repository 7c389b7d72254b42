/*
 * Wraps one TIMConversation for the conversation list. Type and peer are copied at construction,
 * and the unread count is asked of the IM on each call. The last message is whatever the list last
 * set, so the summary and time stay empty and 0 until setLastMessage is called.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.TIMConversation;

/**
 * 好友或群聊的会话: a conversation of the IM, with its last message once read.
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;

    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** 将所有未读标记为已读 */
    public void readAllMessage() {
        conversation.setReadMessage();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }
}
