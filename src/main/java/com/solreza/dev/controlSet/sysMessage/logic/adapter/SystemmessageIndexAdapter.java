/*
 * Supplies list rows for system messages. Each row is inflated once, its views are cached in a
 * ViewHolder stored as the row's tag, and the row is refilled from the bean at its position. Only
 * the title and the send time are written; the title is rendered as HTML and drawn grey when
 * isRead is "Y". The backing list can be swapped through its setter, and an optional code table
 * can be set and searched by codeId.
 */
package com.solreza.dev.controlSet.sysMessage.logic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/**
 * 系统消息列表adapter
 */
public class SystemmessageIndexAdapter extends BaseAdapter {

    private Context context;
    private ImageOptions options = null;
    private List<SystemmessageBean> systemmessageIndexList;
    private LayoutInflater container;

    public SystemmessageIndexAdapter(Context context, List<SystemmessageBean> systemmessageIndexList) {
        this.context = context;
        this.systemmessageIndexList = systemmessageIndexList;
        options = new ImageOptions();
        options.ratio = 1.0f;
        options.anchor = 0;
        container = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the stored list directly, because the list was not copied. Outside changes to it
        // show up once notifyDataSetChanged is called.
        return systemmessageIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return systemmessageIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so ids do not stay with a message when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the findViewById lookups run only for new rows; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params of the item's root are not applied relative to
            // the list.
            convertView = container.inflate(R.layout.systemmessage_index_item, null);
            holder.messageTitle = (TextView) convertView.findViewById(R.id.messageTitle);
            holder.messageTitleisread = (TextView) convertView.findViewById(R.id.messageTitleisread);
            holder.sendDtStr = (TextView) convertView.findViewById(R.id.sendDtStr);
            holder.readDtStr = (TextView) convertView.findViewById(R.id.readDtStr);
            holder.isRead = (TextView) convertView.findViewById(R.id.isRead);
            holder.messageTypeCode = convertView.findViewById(R.id.messageTypeCode);
            holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
            holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemmessageBean b = systemmessageIndexList.get(position);
        // Tags the item layout with its bean, so code holding that layout can get the row's
        // message through getTag.
        holder.layout_item.setTag(b);
        if (b != null) {
            // The title goes into messageTitleisread, not messageTitle. It is parsed as HTML, so
            // markup in the title is rendered instead of shown as text.
            holder.messageTitleisread.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(b.messageTitle)));
            // Only the exact string "Y" counts as read; null or any other value, such as "N", gets
            // the darker #333333. Both branches set the color, so a recycled row never keeps the
            // color of the row it showed before.
            if("Y".equals(b.isRead)){
                holder.messageTitleisread.setTextColor(Color.parseColor("#999999"));
            }else{
                holder.messageTitleisread.setTextColor(Color.parseColor("#333333"));
            }
            try {
                holder.sendDtStr.setText(b.sendDtStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * One instance for each inflated row, reached through that row's tag.
     */
    private static class ViewHolder {
        TextView messageTitle, isRead, sendDtStr, readDtStr,messageTitleisread;
        ImageView img_view;
        TextView text_but_view, message_content;
        View messageTypeCode;
        RelativeLayout layout_item;
    }

    public List<SystemmessageBean> getSystemmessageIndexList() {
        return systemmessageIndexList;
    }

    /**
     * Replaces only the reference; the list shows the new data after notifyDataSetChanged is
     * called.
     */
    public void setSystemmessageIndexList(List<SystemmessageBean> systemmessageIndexList) {
        this.systemmessageIndexList = systemmessageIndexList;
    }

    private List<Map<String, String>> listCode;
    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }
    /**
     * Searches in order and returns the first map whose "codeId" entry equals codeId, or null if
     * no table is set, codeId is null or nothing matches. Example: "A" against [{codeId:"B"},
     * {codeId:"A"}] returns the second map.
     */
    private Map<String, String> getCode(String codeId) {
        if (listCode == null) {
            return null;
        }
        if (codeId == null) {
            return null;
        }
        for (int i = 0; i < listCode.size(); i++) {
            if (codeId.equals(listCode.get(i).get("codeId"))) {
                return listCode.get(i);
            }
        }
        return null;
    }
}
