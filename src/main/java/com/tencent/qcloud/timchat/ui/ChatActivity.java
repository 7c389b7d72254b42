package com.tencent.qcloud.timchat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tencent.ChatFragmentC2C;
import com.tencent.qcloud.timchat.R;

/**
 * 聊天界面: the chat with one user, opened with the user's IM id as "identify" (and the name to
 * show as "displayName" or "userName" where the opener has it): the messages of the conversation
 * and the input bar that sends to it.
 */
public class ChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String title = getIntent().getStringExtra("displayName");
        if (title == null) {
            title = getIntent().getStringExtra("userName");
        }
        ((TextView) findViewById(R.id.public_title_name)).setText(title != null ? title : getString(R.string.chat_title));
        findViewById(R.id.public_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_content, new ChatFragmentC2C(findViewById(R.id.input_panel))).commit();
        }
    }
}
