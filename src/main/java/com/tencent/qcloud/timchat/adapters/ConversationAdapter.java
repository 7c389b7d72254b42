/*
 * Binds conversations to list rows, each wrapped in a swipeable SlideView that reveals delete, pin
 * and mark-read buttons. getView reuses or builds a row, then reads the display name, avatar URL,
 * pin flag and read flag from shared preferences under keys built from the conversation identify.
 * Button clicks update those preferences and send broadcasts, so the hosting Activity refreshes
 * the list. onSlide keeps the last opened row so that only one stays open at a time.
 */
package com.tencent.qcloud.timchat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.talrorel.entitynote.logic.SlideView;
import com.tencent.qcloud.timchat.utils.TimeUtil;

import java.util.List;

/**
 * 会话列表界面列表适配器
 */

public class ConversationAdapter extends ArrayAdapter<Conversation> implements SlideView.OnSlideListener {

    private ConversationPresenter presenter;

    /**
     * 列表项的资源id
     */

    private int resourceId;
    private List<Conversation> conversationList;
    /**
     * Holder of the row bound last, shared across getView calls rather than kept per row.
     */
    private ViewHolder viewHolder;
    private Context context;

    public ConversationAdapter(Context context, int textViewResourceId,
                               List<Conversation> objects, ConversationPresenter presenter) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.presenter = presenter;
        conversationList = objects;
        resourceId = textViewResourceId;
    }

    /**
     * List项数据填充 复写getView
     */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView is always the SlideView this method returned earlier, so the cast
        // holds and its tag is the holder set below.
        SlideView slideView = (SlideView) convertView;
        if (convertView != null) {
            convertView = slideView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // A fresh row inflates the item layout and puts it inside a new SlideView; the action
            // buttons are looked up on the SlideView, the text fields on the inner content.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            slideView = new SlideView(context);
            slideView.setContentView(convertView);
            viewHolder = new ViewHolder();
            viewHolder.recent_item_parent = (LinearLayout) slideView.findViewById(R.id.recent_item_parent);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

            viewHolder.delete = (ViewGroup) slideView.findViewById(R.id.delete);//删除会话

            viewHolder.settop = (ViewGroup) slideView.findViewById(R.id.settop);//置顶

            viewHolder.markread = (ViewGroup) slideView.findViewById(R.id.markread);//标为已读

            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            viewHolder.time = (TextView) convertView.findViewById(R.id.message_time);
            viewHolder.unread = (TextView) convertView.findViewById(R.id.unread_num);
            slideView.setOnSlideListener(this);
            slideView.setTag(viewHolder);
        }
        //获取该位置的会话
        Conversation data = getItem(position);
        data.slideView = slideView;
        // Recycled rows may still be slid open, so every bind closes the row and links it to its
        // conversation.
        data.slideView.shrink();

        // The stored value has the form name#avatarUrl; element 0 is the whole string when it has
        // no '#'.
        viewHolder.tvName.setText(SharedPreferencesUtils.getString(data.getIdentify(), "").split("#")[0]);

        // With no '#' in the stored value, index 1 throws; the catch leaves the avatar as it was.
        try {
            ImageLoader.getInstance().displayImage(
                    SharedPreferencesUtils.getString(data.getIdentify(),
                            "").split("#")[1],
                    (ImageView) convertView.findViewById(R.id.avatar),
                    roundedImageOptions());
        } catch (Exception e) {

        }

        viewHolder.lastMessage.setText(data.getLastMessageSummary());
        viewHolder.time.setText(TimeUtil.getTimeStr(data.getLastMessageTime()));
        long unRead = data.getUnreadNum();

        // The readflag preference lets a conversation with no unread messages still show as
        // unread: count 0 with the flag set is shown as 1.
        boolean readflag = SharedPreferencesUtils.getBoolean(data.getIdentify() + "readflag", false);
        if (unRead == 0 && readflag)
            unRead = 1;

        if (unRead <= 0) {
            viewHolder.unread.setVisibility(View.INVISIBLE);
            ((TextView) viewHolder.markread.findViewById(R.id.txt_unread)).setText("标为未读");
        } else {
            viewHolder.unread.setVisibility(View.VISIBLE);
            ((TextView) viewHolder.markread.findViewById(R.id.txt_unread)).setText("标为已读");
            String unReadStr = String.valueOf(unRead);
            // Examples: 5 unread uses the small dot and shows "5"; 42 uses the wide dot and shows
            // "42"; 150 uses the wide dot and shows the time_more string.
            if (unRead < 10) {
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point1));
            } else {
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point2));
                if (unRead > 99)
                    unReadStr = getContext().getResources().getString(R.string.time_more);
            }
            viewHolder.unread.setText(unReadStr);
        }
        // Pinned rows get a grey background and their button offers to unpin; other rows are
        // white. Color lookup failures are ignored.
        boolean top = SharedPreferencesUtils.getBoolean(data.getIdentify()+"top", false);
        if (top) {
            ((TextView) viewHolder.settop.findViewById(R.id.txt_settop)).setText("取消置顶");
            try {
                viewHolder.recent_item_parent.setBackgroundColor(context.getResources().getColor(R.color.color_F6F6F6));
            } catch (Exception e) {

            }
        } else {
            ((TextView) viewHolder.settop.findViewById(R.id.txt_settop)).setText("置顶");
            try {
                viewHolder.recent_item_parent.setBackgroundColor(context.getResources().getColor(R.color.white));
            } catch (Exception e) {

            }
        }

        // New listeners are made on each bind so they carry this row's conversation and position,
        // not those of a recycled row.
        viewHolder.delete.setOnClickListener(new BtnClick(data, viewHolder, position));
        viewHolder.settop.setOnClickListener(new BtnClick(data, viewHolder, position));
        viewHolder.markread.setOnClickListener(new BtnClick(data, viewHolder, position));
        return slideView;
    }

    /**
     * Shared options: the loading image also covers empty URIs and failures, images are cached in
     * memory and on disk, and the displayer rounds corners with radius 15.
     */
    public static DisplayImageOptions roundedImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.model_image_loading)
                .showImageForEmptyUri(R.drawable.model_image_loading)
                .showImageOnFail(R.drawable.model_image_loading)
                .cacheInMemory(true)              // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(15)) // 设置为圆角，弧度为15
                .build();// 构建完成

        return options;
    }

    /**
     * 只允许一个列表项处于滑开状态
     */
    @Override
    public void onSlide(View view, int status) {

        // Closes the row opened before when another row reports a slide.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: 已滑开
        if (status == 2) {
            // Only status 2, fully open, is remembered; other statuses leave the record unchanged.
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    /**
     * Last row reported fully open; null until the first one opens.
     */
    private SlideView mLastSlideViewWithStatusOn;

    /**
     * Views of one row, built once per inflated row and kept as the SlideView tag.
     */
    public class ViewHolder {
        public LinearLayout recent_item_parent;
        public TextView lastMessage;
        public TextView time;
        public TextView tvName;
        public ImageView avatar;
        public TextView unread;
        public ViewGroup delete;
        public ViewGroup settop;
        public ViewGroup markread;
    }

    /**
     * 删除、置顶、标记已读/未读按钮的点击处理
     */

    private class BtnClick implements View.OnClickListener {
        private Conversation entity;
        private ViewHolder holder;
        /**
         * Position of the row when bound; delete sends it, so it must still match the list when
         * clicked.
         */
        private int pos = 0;

        public BtnClick(Conversation entity, ViewHolder holder, int pos) {
            this.entity = entity;
            this.holder = holder;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Each branch sends a broadcast through context, which must be an Activity or the cast
            // throws.
            if (v.getId() == R.id.delete) {
                Intent bcredit = new Intent("broadcast_delmsg_info_action");
                bcredit.putExtra("position", pos);
                ((Activity) context).sendBroadcast(bcredit);
            } else if (v.getId() == R.id.settop) {
                // Flips the identify + "top" flag: false becomes true, true becomes false.
                SharedPreferencesUtils.setBoolean(entity.getIdentify()+"top", !SharedPreferencesUtils.getBoolean(entity.getIdentify()+"top", false));
                Intent bcredit = new Intent("broadcast_topmsg_info_action");
                bcredit.putExtra("identify", entity.getIdentify());
                ((Activity) context).sendBroadcast(bcredit);
            } else if (v.getId() == R.id.markread) {
                // With unread messages, reads them all and clears readflag; with none, flips
                // readflag, so the row switches between showing 1 unread and none.
                if (entity.getUnreadNum() != 0) {
                    ((NomalConversation) entity).readAllMessage();
                    SharedPreferencesUtils.setBoolean(entity.getIdentify() + "readflag", false);
                } else {
                    SharedPreferencesUtils.setBoolean(entity.getIdentify()+"readflag", !SharedPreferencesUtils.getBoolean(entity.getIdentify()+"readflag", false));
                }
                Intent bcredit=new Intent("broadcast_readmsg_info_action");
                bcredit.putExtra("identify", entity.getIdentify());
                ((Activity) context).sendBroadcast(bcredit);
            }
        }
    }
}
