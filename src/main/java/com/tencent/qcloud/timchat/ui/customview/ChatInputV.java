package com.tencent.qcloud.timchat.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.timchat.R;

/**
 * 聊天输入栏: a text box, a send button that hands the typed text to the chat and clears the box,
 * a button that sends the user's location, and a button that hides the bar (what hiding does is up
 * to the screen, set by Setlistener).
 */
public class ChatInputV extends LinearLayout {

    /** Takes what the user sends. */
    public interface OnSendListener {
        void sendText(String text);

        void sendLocation();
    }

    private EditText editText;
    private OnSendListener sendListener;

    public ChatInputV(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input_v, this);
        editText = (EditText) findViewById(R.id.input);
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // 空消息不发送
                if (text.trim().length() == 0 || sendListener == null) {
                    return;
                }
                sendListener.sendText(text);
                editText.setText("");
            }
        });
        findViewById(R.id.btn_location).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.sendLocation();
                }
            }
        });
    }

    /** 设置收起按钮的点击事件 */
    public void Setlistener(OnClickListener listener) {
        findViewById(R.id.btn_hide).setOnClickListener(listener);
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }
}
