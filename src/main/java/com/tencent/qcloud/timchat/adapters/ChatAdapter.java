/*
 * Supplies one list row per Message and reuses rows through a ViewHolder kept in each row's tag.
 * getView inflates the row layout once and collects its left and right panels, message containers
 * and error icon in the holder. It then lets the Message fill in and show the right parts for that
 * position.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.model.Message;

import java.util.List;

/**
 * 聊天界面列表适配器: one row per message; the message itself fills the row (Message.showMessage).
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Layout inflated for every row; each id looked up below must exist in it.
     */
    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row already carries its holder, so no lookups repeat; its views still
            // hold whatever the previous message set, and showMessage gets them in that state.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the list supplies the row's layout parameters.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftPanel = convertView.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = convertView.findViewById(R.id.rightPanel);
            viewHolder.leftMessage = (RelativeLayout) convertView.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) convertView.findViewById(R.id.rightMessage);
            viewHolder.leftMessage1 = (RelativeLayout) convertView.findViewById(R.id.leftMessage1);
            viewHolder.rightMessage1 = (RelativeLayout) convertView.findViewById(R.id.rightMessage1);
            viewHolder.error = (ImageView) convertView.findViewById(R.id.sendError);
            convertView.setTag(viewHolder);
        }
        // Each Message decides which side and containers to use; the adapter only passes the
        // holder, context and position.
        getItem(position).showMessage(viewHolder, getContext(), position);
        return convertView;
    }

    /**
     * The views of one row: a panel on each side, two message containers per side and the
     * send-error icon, all handed to Message.showMessage.
     */
    public class ViewHolder {
        public View leftPanel;
        public View rightPanel;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftMessage1;
        public RelativeLayout rightMessage1;
        public ImageView error;
    }
}
