/*
 * Shows the IM conversation list as the presenter's ConversationView. Each onResume asks the
 * presenter for conversations; initView rebuilds the list and updateMessage attaches last
 * messages, and every change goes through refresh, which re-sorts and redraws. Row actions arrive
 * as broadcasts whose receiver is registered in onCreate and unregistered in onDestroy. A delete
 * names the row by its position in the sorted list. Taps open the group chat room or a one-to-one
 * chat.
 */
package com.tencent.qcloud.timchat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ConversationAdapter;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息 (会话列表): the user's IM conversations, pinned ones first and then the latest on top, each
 * with its last message, time and unread count; a row slides open to pin, mark read/unread or
 * delete it (ConversationAdapter broadcasts those), and a tap opens the chat.
 */
public class HomeActivity extends FragmentActivity implements ConversationView {

    /**
     * The same list object the adapter draws from; it is sorted in place, so positions from clicks
     * and broadcasts index this order.
     */
    private final List<Conversation> conversationList = new ArrayList<Conversation>();
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ((TextView) findViewById(R.id.public_title_name)).setText(R.string.conversation_title);
        findViewById(R.id.public_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        presenter = new ConversationPresenter(this);
        adapter = new ConversationAdapter(this, R.layout.item_conversation, conversationList, presenter);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversationList.get(position);
                Intent intent = new Intent();
                // A group row opens the chat room screen with no extras; any other row opens
                // ChatActivity with the peer, the type and a name.
                if (conversation.getType() == TIMConversationType.Group) {
                    // 唯一的群聊是聊天室
                    intent.setClass(HomeActivity.this, ChatFragmentActivity.class);
                } else {
                    intent.setClass(HomeActivity.this, ChatActivity.class);
                    intent.putExtra("identify", conversation.getIdentify());
                    intent.putExtra("type", conversation.getType());
                    // The cached profile string is split at '#' and its first part is kept; with
                    // nothing cached this gives an empty name.
                    intent.putExtra("userName", SharedPreferencesUtils.getString(conversation.getIdentify(), "").split("#")[0]);
                }
                startActivity(intent);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_delmsg_info_action");
        filter.addAction("broadcast_topmsg_info_action");
        filter.addAction("broadcast_readmsg_info_action");
        // the conversation rows' broadcasts come from this app only
        if (Build.VERSION.SDK_INT >= 33) {
            // Android 13 and later take the export flag; older releases only know the two-argument
            // form.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every return to this screen, so the list is reloaded after coming back from a
        // chat.
        presenter.getConversation();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void initView(List<TIMConversation> list) {
        // Rebuilding drops any last message set earlier, so until updateMessage supplies one, a
        // row sorts and shows as having no message.
        conversationList.clear();
        for (TIMConversation conversation : list) {
            conversationList.add(new NomalConversation(conversation));
            if (conversation.getType() == TIMConversationType.C2C) {
                // 取对方的昵称和头像 (缓存在 SharedPreferences)
                JsonTools.getProfile(conversation.getPeer());
            }
        }
        refresh();
    }

    @Override
    public void updateMessage(TIMConversation conversation, TIMMessage message) {
        for (Conversation item : conversationList) {
            // Matched on type and peer together. A message for a conversation not in the list
            // changes nothing, and an unsupported kind (null from MessageFactory) clears the row's
            // summary and time.
            if (item.getType() == conversation.getType() && item.getIdentify().equals(conversation.getPeer())) {
                ((NomalConversation) item).setLastMessage(MessageFactory.getMessage(message));
            }
        }
        refresh();
    }

    /** 置顶的在前，其余按最后消息时间倒序 */
    private void refresh() {
        Collections.sort(conversationList, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                // Pin state is read from SharedPreferences under the id plus "top" on every
                // comparison, so a pin broadcast only needs a re-sort; e.g. a pinned row with no
                // message still sorts above an unpinned one from a minute ago.
                boolean topA = SharedPreferencesUtils.getBoolean(a.getIdentify() + "top", false);
                boolean topB = SharedPreferencesUtils.getBoolean(b.getIdentify() + "top", false);
                if (topA != topB) {
                    return topA ? -1 : 1;
                }
                // Comparing b before a puts the newest first; rows with no last message have time
                // 0 and fall to the end of their group.
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("broadcast_delmsg_info_action".equals(intent.getAction())) {
                // Removes the row at the broadcast position in the current sorted order, then asks
                // the presenter to delete that conversation in the IM.
                Conversation conversation = conversationList.remove(intent.getIntExtra("position", -1));
                presenter.delConversation(conversation.getType(), conversation.getIdentify());
            }
            // Pin and read/unread broadcasts reach only this re-sort and redraw.
            refresh();
        }
    };
}
