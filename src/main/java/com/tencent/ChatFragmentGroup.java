package com.tencent;

import android.annotation.SuppressLint;
import android.view.View;

import com.tencent.qcloud.timchat.ui.MessagesFragment;

/**
 * 聊天室页: the group conversation of the chat room, the group that the chat screens add the user
 * to (addChatRoom) when they open.
 */
@SuppressLint("ValidFragment")
public class ChatFragmentGroup extends MessagesFragment {
    /** 聊天室的群组ID */
    public static final String ROOM_GROUP_ID = "e546c31dc0a8380101d05c815ba0815a";

    public ChatFragmentGroup(View input) {
        super(input);
    }

    @Override
    protected TIMConversation getConversation() {
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, ROOM_GROUP_ID);
    }
}
