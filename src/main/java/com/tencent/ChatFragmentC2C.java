package com.tencent;

import android.annotation.SuppressLint;
import android.view.View;

import com.tencent.qcloud.timchat.ui.MessagesFragment;

/**
 * 私聊页: the one-to-one conversation with the user the screen was opened for (its "identify"
 * extra, the IM id; in the live room, the "pusher_id" of the teacher broadcasting; "" when the
 * chat room is opened from the conversation list, which gives neither).
 */
@SuppressLint("ValidFragment")
public class ChatFragmentC2C extends MessagesFragment {

    public ChatFragmentC2C(View input) {
        super(input);
    }

    @Override
    protected TIMConversation getConversation() {
        String peer = getActivity().getIntent().getStringExtra("identify");
        if (peer == null) {
            peer = getActivity().getIntent().getStringExtra("pusher_id");
        }
        if (peer == null) {
            peer = "";
        }
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
    }
}
