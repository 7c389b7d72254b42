/*
 * A text message, built either around a received TIMMessage or from a typed string as a new
 * one-element message to send. showMessage first empties both bubbles, hiding the bare one. It
 * then adds one TextView holding the summary to the plain bubble and sets the failure mark.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.widget.TextView;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 文本消息: one text element, shown as text in the plain bubble.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int position) {
        clearView(viewHolder, position);
        clearView1(viewHolder, position);
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.color_333333));
        tv.setText(getSummary());
        getBubbleView(viewHolder, position).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        // Joins the text of every text element in order and skips other kinds; a message with no
        // text element gives an empty string.
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }

    @Override
    public void save() {

    }
}
