/*
 * Wraps a location message, either an existing one or a new one built from a description and
 * coordinates. showMessage swaps the normal bubble for an inflated address view, shows the
 * location description and colors it by the side of the bubble. Tapping the address view opens a
 * route activity with the coordinates and description of the element whose index is stored in the
 * view tag.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMMessage;
import com.tencent.qcloud.timchat.MyApplication;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 地理位置消息
 */

public class LocationMessage extends Message {

    public LocationMessage( TIMMessage message) {
        this.message = message;
    }

    public LocationMessage(String info, double longitude, double latitude){
        // An empty description with both coordinates zero returns early and leaves message unset.
        if ( info.length() == 0 &&  longitude==0 && latitude==0 ) return;
        //用info，longitude，latitude生成位置元素，调用addElement函数加入消息中
        message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setDesc(info);
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        int iRet = 0;
        // A nonzero result from addElement is only logged; the message is kept without the
        // element.
        iRet = message.addElement(elem);
        if (iRet != 0) {
            Log.d("Message", "add element error:" + iRet);
            return;
        }
    }

    /**
     * Builds nothing and leaves message unset.
     */
    public LocationMessage(Editable s) {
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context,int position) {
        try {
            // Both bubble views are cleared first, so a reused row loses views it held before.
            clearView(viewHolder,position);
            clearView1(viewHolder,position);
            View locationView = View.inflate(context, R.layout.item_location, null);//新建地址展示item

            LinearLayout chat_location_layout = (LinearLayout) locationView.findViewById(R.id.chat_location_layout);//地址展示布局
            TextView chat_send_area_txt = (TextView) locationView.findViewById(R.id.chat_send_area_txt);//地址显示

            RelativeLayout leftview = getBubbleView(viewHolder,position);//气泡背景 相对布局
            RelativeLayout leftMessage = viewHolder.leftMessage;//左侧气泡

            // Every element is cast to a location element; a loop over several ends with the last
            // one's description and index.
            for (int i = 0; i < message.getElementCount(); i++) {
                final TIMElem elem = message.getElement(i);

                final TIMLocationElem locationElem = (TIMLocationElem) elem;

                chat_send_area_txt.setText(locationElem.getDesc());//设置文字

                getBubbleView1(viewHolder,position).setTag(i);
            }

            // The received background is used when getBubbleView returns the left bubble, the sent
            // one otherwise.
            if (leftview == leftMessage) {
                chat_location_layout.setBackgroundResource(R.drawable.chatnew_recvaddress_bg);
            } else {
                chat_location_layout.setBackgroundResource(R.drawable.chatnew_sendaddress_bg);
            }

            getBubbleView1(viewHolder,position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in the loop above gives the element index to open.
                    int position = (int) v.getTag();
                    final TIMElem elem = message.getElement(position);

                    final TIMLocationElem locationElem = (TIMLocationElem) elem;

                    Intent intent = new Intent();
                    // The target activity is named by string, so it must be present in the app or
                    // startActivity throws.
                    intent.setClassName(context, "com.solreza.dev.controlSet.amap.RouteActivity");
                    intent.putExtra("latitude", "" + locationElem.getLatitude());
                    intent.putExtra("longitude", "" + locationElem.getLongitude());
                    intent.putExtra("gpsInfo", locationElem.getDesc());
                    context.startActivity(intent);
                }
            });

            // The normal bubble is hidden and the address view is shown in the second bubble view.
            getBubbleView(viewHolder,position).setVisibility(View.GONE);//不显示气泡
            getBubbleView1(viewHolder,position).addView(locationView);//添加地址布局
            getBubbleView1(viewHolder,position).setVisibility(View.VISIBLE);//显示地址布局

            showStatus(viewHolder);
        } catch (Exception e) {
            // Any failure while binding is only printed, so the row may be left half built.
            e.printStackTrace();
        }
    }

    @Override
    public String getSummary() {
        // List summary text is a fixed string resource, not the location description.
        return MyApplication.getContext().getString(R.string.summary_location);
    }

    @Override
    public void save() {

    }

    //数字的十进制位数
    private int getNumLength(int n) {
        // Counts characters of the decimal form: 123 gives 3, and -5 gives 2 because the minus
        // sign counts.
        return String.valueOf(n).length();
    }
}
