/*
 * Feeds a ListView with an array of city names, one row per entry. The row whose name equals the
 * current selection shows its right-side image. Rows are recycled through a ViewHolder kept in the
 * view's tag. The name array and the selection can both be replaced after construction.
 */
package com.talrorel.orders.addressManagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bssframe.R;

public class CityListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mDatas;
	private String mCurrent;
	String intentCityCode;
	/**
	 * Caches the row's three child views so findViewById runs only when a row is first inflated,
	 * not on every scroll.
	 */
	static class ViewHolder{
		TextView cityName_text;
		RelativeLayout layout_item;
		ImageView right_image;
	}
	public CityListAdapter(Context mContext,String[] mDatas,String mCurrent){
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.mCurrent = mCurrent;
	}
	@Override
	public int getCount() {
		return mDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return mDatas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.frame_item_city,null);
			viewHolder.cityName_text = (TextView)convertView.findViewById(R.id.cityNameText);
			viewHolder.right_image = (ImageView)convertView.findViewById(R.id.right_image);
			viewHolder.layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.cityName_text.setText(mDatas[position]);
		// Stores the city name on the row layout, so code holding that view can read the name back
		// with getTag.
		viewHolder.layout_item.setTag(mDatas[position]);

		// A null mCurrent hides the image on every row. Both branches set the visibility because a
		// recycled row keeps whatever state its previous position left.
		if(mCurrent!=null && mDatas[position].equals(mCurrent)){
			viewHolder.right_image.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.right_image.setVisibility(View.GONE);
		}
		return convertView;
	}
	//更新listview  
    public void updateListView(String[] mDatas) {  
        // Swaps in the new array and redraws, so getCount and getView read the new entries from
        // then on.
        this.mDatas = mDatas;  
        notifyDataSetChanged();  
    }  
    /**
     * Only stores the value, with no notify call, so rows show the new selection the next time
     * getView runs for them.
     */
    public void updateSelect(String mCurrent){
		this.mCurrent = mCurrent;
	}
}
