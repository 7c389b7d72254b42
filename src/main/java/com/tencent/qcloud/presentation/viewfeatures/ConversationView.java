package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 会话列表界面: what ConversationPresenter hands it.
 */
public interface ConversationView {

    /** 全部会话 */
    void initView(List<TIMConversation> conversationList);

    /** 一个会话的最后一条消息 */
    void updateMessage(TIMConversation conversation, TIMMessage message);
}
