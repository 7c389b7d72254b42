/*
 * Adapts a list of note beans to list rows that show a short plain-text title and a month/day
 * label. Rows are reused through a holder stored in each view's tag. The list is held by reference
 * and can be swapped with the setter.
 */
package com.talrorel.entitynote.logic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.util.HtmlUtil;
import com.talrorel.entitynote.bean.EntitynoteBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class EntitynoteIndexAllAdapter extends BaseAdapter {

	private ImageOptions options = null;
	private Context context;
	private List<Map<String, String>> listCode;
	private LayoutInflater container;
	private List<EntitynoteBean> entitynoteIndexList;

	/**
	 * Keeps the caller's list itself, not a copy, so edits made to it show up once the list view
	 * is refreshed.
	 */
	public EntitynoteIndexAllAdapter(Context context,List<EntitynoteBean> entitynoteIndexList) {
		this.context = context;
		this.entitynoteIndexList = entitynoteIndexList;
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.round = 5;
		options.anchor = 0.0f;
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);
	}

	public int getCount() {
		return entitynoteIndexList.size();
	}

	public Object getItem(int position) {
		return entitynoteIndexList.get(position);
	}

	/**
	 * The position doubles as the id, so ids change whenever items shift or the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A new row is inflated and its text views are looked up once; recycled rows reuse the
		// holder kept in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.entitynote_all_fragment_item, null);
			holder.txt_tit = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_tit);
			holder.txt_tiem=(TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_tiem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntitynoteBean EntitynoteBean=entitynoteIndexList.get(position);
		if(EntitynoteBean!=null){
			String content = HtmlUtil.htmlToText(EntitynoteBean.content);
			// Truncation runs after markup is stripped, so only visible text counts: a
			// 20-character plain text keeps its first 8 characters.
			if(content.length() > 8){
				content = content.substring(0,8);
			}
			holder.txt_tit.setText(content);
			
			if (!TextUtils.isEmpty(EntitynoteBean.publishedDtStr)) {
                String  dateTimeStr = EntitynoteBean.publishedDtStr;
            	// The date part before the first space is split on hyphens, and its second and
            	// third pieces (month and day) are shown as month/day; the year is dropped.
            	String[] arr = dateTimeStr.split(" ");
            	String yearDayArr = arr[0];
            	String[] yearDayList = yearDayArr.split("-");
				 holder.txt_tiem.setText(yearDayList[1]+"/"+yearDayList[2]);
			} else {
				// Blanking the label matters on recycled rows, which would otherwise keep the
				// previous item's date.
				holder.txt_tiem.setText("");
			}
			
			
		}
		return convertView;
	}

	public List<EntitynoteBean> getEntitynoteIndexList() {
		return entitynoteIndexList;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setEntitynoteIndexList(List<EntitynoteBean> entitynoteIndexList) {
		this.entitynoteIndexList = entitynoteIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	private static class ViewHolder {
		TextView txt_tit;
		TextView txt_tiem;
	}
}
