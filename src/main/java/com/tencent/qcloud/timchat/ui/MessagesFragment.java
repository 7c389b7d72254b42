/*
 * Holds the chat logic for one conversation; subclasses only supply which TIMConversation. The
 * input bar lives in the hosting screen and is passed in, and onCreateView makes this fragment its
 * send listener. onResume replaces the list with the latest messages from the IM. Sending appends
 * the message locally at once, then lets the IM's answer redraw it or mark it failed.
 */
package com.tencent.qcloud.timchat.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.model.LocationMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.ui.customview.ChatInputV;

import java.util.ArrayList;
import java.util.List;

import fay.frame.ui.U;

/**
 * 会话消息页: the messages of one conversation, oldest at the top, read back from the IM each time
 * the page shows (which marks them read), and the text or location sent from the screen's input bar. The
 * private (ChatFragmentC2C) and group (ChatFragmentGroup) pages say which conversation.
 */
@SuppressLint("ValidFragment")
public abstract class MessagesFragment extends Fragment implements ChatInputV.OnSendListener {
    /** 一次读取的消息条数 */
    private static final int LOAD_COUNT = 20;

    private final ChatInputV input;
    private final List<Message> messageList = new ArrayList<Message>();
    private ChatAdapter adapter;
    private ListView listView;

    protected MessagesFragment(View input) {
        // The view passed in must be a ChatInputV, or this cast throws.
        this.input = (ChatInputV) input;
    }

    protected abstract TIMConversation getConversation();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new ChatAdapter(getActivity(), R.layout.item_message, messageList);
        listView.setAdapter(adapter);
        input.setOnSendListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final TIMConversation conversation = getConversation();
        // A null last message asks for the most recent LOAD_COUNT messages; on error nothing
        // changes and the list keeps what it showed.
        conversation.getMessage(LOAD_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                messageList.clear();
                // 读回的消息新的在前，列表里旧的在上
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    // Kinds MessageFactory cannot show come back as null and are left out, so
                    // fewer than LOAD_COUNT rows may appear.
                    Message message = MessageFactory.getMessage(msgs.get(i));
                    if (message != null) {
                        messageList.add(message);
                    }
                }
                // Marked read only once the messages are in the list, which lowers the unread
                // count the conversation list asks for.
                conversation.setReadMessage();
                showLast();
            }
        });
    }

    @Override
    public void sendText(String text) {
        send(new TextMessage(text));
    }

    /** 发送应用最近一次定位到的位置 (IMApplication 的 BaseBean) */
    @Override
    public void sendLocation() {
        BaseBean bean = IMApplication.getInstance().getBaseBean();
        LocationMessage location = null;
        if (!TextUtils.isEmpty(bean.longitude) && !TextUtils.isEmpty(bean.latitude)) {
            // 没有描述且坐标为 0,0 (定位失败) 时 LocationMessage 不带消息
            location = new LocationMessage(bean.gpsInfo == null ? "" : bean.gpsInfo,
                    Double.parseDouble(bean.longitude), Double.parseDouble(bean.latitude));
        }
        // With no coordinates, or a LocationMessage that built no message, a toast is shown and
        // nothing is sent.
        if (location == null || location.getMessage() == null) {
            U.Toast(getActivity(), getString(R.string.chat_no_location));
            return;
        }
        send(location);
    }

    private void send(final Message message) {
        // Added and scrolled to before the IM answers, so the message shows at once; the callback
        // only redraws, and an error sets the flag that showStatus turns into the error mark.
        messageList.add(message);
        showLast();
        getConversation().sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                message.setSendFailed(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showLast() {
        adapter.notifyDataSetChanged();
        // Selecting the last index keeps the newest message in view.
        listView.setSelection(adapter.getCount() - 1);
    }
}
