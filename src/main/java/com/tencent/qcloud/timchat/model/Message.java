package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 消息基类: wraps one TIMMessage and shows it in a chat row, in the right-hand bubbles when this
 * user sent it and in the left-hand ones when another did. Each side has two bubbles: the plain one
 * (with the bubble background) and a second, bare one for cards such as a location.
 */
public abstract class Message {

    TIMMessage message;

    /** Set when sending failed. */
    private boolean sendFailed;

    /** Shows this side's panel and returns its plain bubble. */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder, int position) {
        showSide(viewHolder);
        return message.isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
    }

    /** Shows this side's panel and returns its second (bare) bubble. */
    public RelativeLayout getBubbleView1(ChatAdapter.ViewHolder viewHolder, int position) {
        showSide(viewHolder);
        return message.isSelf() ? viewHolder.rightMessage1 : viewHolder.leftMessage1;
    }

    private void showSide(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.leftPanel.setVisibility(message.isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(message.isSelf() ? View.VISIBLE : View.GONE);
    }

    /** Empties the plain bubble (a recycled row may hold another message) and shows it. */
    public void clearView(ChatAdapter.ViewHolder viewHolder, int position) {
        RelativeLayout bubble = getBubbleView(viewHolder, position);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        bubble.setVisibility(View.VISIBLE);
    }

    /** Empties the second bubble and hides it. */
    public void clearView1(ChatAdapter.ViewHolder viewHolder, int position) {
        RelativeLayout bubble = getBubbleView1(viewHolder, position);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        bubble.setVisibility(View.GONE);
    }

    /** 发送失败时显示错误标记 */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.error.setVisibility(sendFailed && message.isSelf() ? View.VISIBLE : View.GONE);
    }

    public void setSendFailed(boolean sendFailed) {
        this.sendFailed = sendFailed;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int position);

    /** 消息摘要, as the conversation list shows it */
    public abstract String getSummary();

    public abstract void save();
}
