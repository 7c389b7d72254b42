package com.tencent.qcloud.timchat.model;

import com.talrorel.entitynote.logic.SlideView;
import com.tencent.TIMConversationType;

/**
 * 会话数据: one row of the conversation list (its peer, last message and unread count). The list
 * keeps the row's SlideView on it so that it can close the row's buttons again.
 */
public abstract class Conversation {

    /** 列表中显示此会话的行 */
    public SlideView slideView;

    /** 会话对象id: the peer's IM id, or the group id */
    protected String identify;

    protected TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** 最后一条消息的摘要 */
    public abstract String getLastMessageSummary();

    /** 最后一条消息的时间 (seconds), 0 without one */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();
}
