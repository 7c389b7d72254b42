/*
 * Shows a grid of images, one for each string in the list, each loaded into the img_item view of a
 * recycled cell with default_avatar set as the fallback. The cell's ViewHolder is kept in its tag
 * so the ImageView is found only once per inflated view.
 */
package com.talrorel.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.bssframe.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 * 
 */
public class MyGridViewAdapter extends BaseAdapter {

	private List<String> mlist = new ArrayList<String>();
	private Context mContext;
	private LinearLayout.LayoutParams layoutParams;
	private ImageOptions options = new ImageOptions();

	public MyGridViewAdapter(List<String> mlist, Context mContext) {
		// default_avatar is set as options.fallback, and these same options go with every image
		// load in getView.
		options.fallback = R.drawable.default_avatar;
		this.mlist = mlist;
		this.mContext = mContext;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, boxed, not the image string.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public class ViewHolder {
		ImageView img_item;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Only a fresh cell is inflated and searched for img_item; a reused one gets it from the
		// holder in its tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					com.palmla.university.student.R.layout.item_iamgeview, null);
			viewholder.img_item = (ImageView) convertView
					.findViewById(com.palmla.university.student.R.id.img_item);
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}

		// The string at pos is handed to the image call together with the shared options.
		S.getF().id(viewholder.img_item)
				.image(mlist.get(pos), options);

		return convertView;
	}

}
