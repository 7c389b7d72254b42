/*
 * Feeds a grid of picked pictures followed by one trailing add-picture cell, and hides that cell
 * once MAX_IMAGE_SIZE pictures are in the list. getCount decides whether the extra cell exists,
 * and isShowAddItem marks the position equal to the list size as that cell. getView then draws
 * either the add icon or loads the picture's sourcePath through ImageLoader. The list passed to
 * the constructor is kept by reference, not copied.
 */
package com.talrorel.create.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.bssframe.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.List;

public class ImageTopicPublishAdapter extends BaseAdapter{

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	
	private Context mContext;
	
	private F F;
	
	public ImageTopicPublishAdapter(Context ctx, List<ImageItem> dataList) {
		mContext = ctx;
		mDataList = dataList;
		F = new F(ctx);
	}
	
	/**
	 * Example: 3 pictures give 4 cells (3 plus the add cell), 9 pictures give exactly 9 with no
	 * add cell, and a null list gives only the add cell.
	 */
	@Override
	public int getCount() {
		if (mDataList == null ) {
			return 1;
		}else if (mDataList.size() == CustomConstants.MAX_IMAGE_SIZE) {
			return mDataList.size();
		}
		return mDataList.size() + 1;
	}

	/**
	 * Returns null for the add-cell position, because that position is not an index into the list.
	 */
	@Override
	public Object getItem(int position) {
		if (mDataList != null && mDataList.size() == CustomConstants.MAX_IMAGE_SIZE) {
			return mDataList.get(position);
		}else if (mDataList != null && position >= 0 && position < mDataList.size()) {
			return mDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh cell on every call instead of reusing convertView. When the list is full,
	 * no position reaches the list size, so every cell shows a picture.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View inflate = View.inflate(mContext, R.layout.item_publish, null);
		
		ImageView imageIv = (ImageView) inflate.findViewById(R.id.item_grid_image);
		
		if (isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.icon_addpic_focused);
			imageIv.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			ImageItem image = mDataList.get(position);
			ImageLoader.getInstance().displayImage(image.sourcePath, imageIv);
		}
		
		return inflate;
	}
	
	
	/**
	 * The slot right after the last picture is the add cell; with a null list that is position 0.
	 */
	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size ? true : false;
	}
	
}
