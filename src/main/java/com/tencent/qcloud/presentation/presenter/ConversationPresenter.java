/*
 * Reads every conversation the IM manager holds, by index, and hands the list to the view. It then
 * asks each conversation for its newest message and passes any it gets to the view one at a time,
 * as the callbacks arrive. Deleting returns the manager's boolean result unchanged.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面逻辑: reads the IM's conversations and the last message of each for the view, and
 * deletes a conversation.
 */
public class ConversationPresenter {

    private ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
    }

    /** 获取会话列表，再逐个获取最后一条消息 */
    public void getConversation() {
        List<TIMConversation> list = new ArrayList<TIMConversation>();
        long count = TIMManager.getInstance().getConversationCount();
        for (long i = 0; i < count; i++) {
            list.add(TIMManager.getInstance().getConversationByIndex(i));
        }
        // The view receives the full list before any last message, so updateMessage can refer to
        // conversations it already holds.
        view.initView(list);
        for (final TIMConversation conversation : list) {
            // Requests one message with no starting message; errors are ignored, so such a
            // conversation never gets a last message.
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> msgs) {
                    // An empty history sends nothing to the view.
                    if (!msgs.isEmpty()) {
                        view.updateMessage(conversation, msgs.get(0));
                    }
                }
            });
        }
    }

    /** 删除会话 */
    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversation(type, id);
    }
}
