/*
 * Binds a list of ActivityPerson entries to list rows that each show a round avatar and a full
 * name. getView reuses a recycled row when one is passed in, finding its child views through a
 * ViewHolder kept as the row's tag, and inflates a new row otherwise. Each bind loads the avatar
 * through the adapter's F helper with a fallback drawable, then sets the name text.
 */
package com.talrorel.lineAct.activityInfo.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.ui.CircleImageView;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.lineAct.activityInfo.bean.ActivityPerson;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;

public class ActivityParticipatePersonsAdapter extends BaseAdapter {
    private List<ActivityPerson> activityinfoIndexList;//报名人员信息
    private Context context;
    /**
     * Built once in the constructor and shared by every row, so each image load uses the same
     * fallback drawable.
     */
    private ImageOptions options=null;
    private LayoutInflater container;
    private F f;

    public ActivityParticipatePersonsAdapter(Context context, List<ActivityPerson> activityinfoIndexList) {
        this.context = context;
        this.activityinfoIndexList = activityinfoIndexList;

        options=new ImageOptions();
        options.fallback= R.drawable.model_image_loading;

        container = LayoutInflater.from(context);
        // One F instance is created per adapter and reused for every row's image load.
        f=new F(context);
    }

     @Override
    public int getCount() {
        // The list must be non-null, because both the row count and getItem read it directly.
        return activityinfoIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityinfoIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;// 视图容器
        // Inflating and looking up views happens only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = container.inflate(com.palmla.university.student.R.layout.activityparticipateperson_item, null);

            holder.activity_person_name = (TextView) convertView.findViewById(com.palmla.university.student.R.id.activity_person_name);
            holder.imagePath = (CircleImageView) convertView.findViewById(com.example.bssframe.R.id.imagePath);
            holder.layout_item = (RelativeLayout) convertView.findViewById(com.example.bssframe.R.id.layout_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityPerson bean=activityinfoIndexList.get(position);
        // The bean is tagged on the row layout before the null check, so a null entry leaves a
        // null tag.
        holder.layout_item.setTag(bean);
        // 为控件设置数据
        if (bean != null) {

            /** 头像 */
            String news_picture = ShowHtmlForTextView.stringIsNull(bean.getImagePath());
            String fullName=ShowHtmlForTextView.stringIsNull(bean.getFullname());
            //设置图片
            f.id(holder.imagePath).image(news_picture, options);
            // For a null entry nothing is set, and a recycled row keeps the image and name it
            // showed before.
            holder.activity_person_name.setText(fullName);

        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private static class ViewHolder {
        RelativeLayout layout_item;
        CircleImageView imagePath;
        TextView activity_person_name;
    }

    public List<ActivityPerson> getActivityinfoIndexList() {
        return activityinfoIndexList;
    }

    /**
     * This only swaps the list reference; rows already on screen keep their data until the list
     * view redraws.
     */
    public void setActivityinfoIndexList(List<ActivityPerson> activityinfoIndexList) {
        this.activityinfoIndexList = activityinfoIndexList;
    }
}
