/*
 * Shows one page of a list of string maps: the constructor copies at most SIZE entries starting at
 * page * SIZE, and getView binds each entry's "title" text and its "image" name, looked up as a
 * drawable resource, into recycled item views cached through a ViewHolder. setList swaps in a
 * whole new list without that page window.
 */
package com.talrorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GirlViewAdapter extends BaseAdapter {

	private List<Map<String, String>> listData=null;
	
	private Context context=null;
	
	public static final int SIZE = 12;
	
	//加载第几页
	public GirlViewAdapter(Context context,List<Map<String, String>> list,int page) {
		listData=new ArrayList<Map<String,String>>();
		this.context=context;
        // Example: page 2 gives start 24 and end 36, so indexes 24 to 35 are copied; a page past
        // the end of the list copies nothing and getCount returns 0.
        int start = page * SIZE;
        int end = start + SIZE;
		for (int i = start; i < list.size(); i++) {
			if(i<end){
				listData.add(list.get(i));
			}
		}
	}
	/**
	 * @param listData
	 *            要设置的 listData
	 */
	public void setList(List<Map<String, String>> listData) {
		// The given list is used as is, with no page window; the view only redraws after
		// notifyDataSetChanged, which this method does not call.
		this.listData = listData;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		// A new row inflates the layout and stores its child views in the tag; a reused row reads
		// them back, so findViewById runs once per row view.
		if(convertView==null){
			mHolder=new ViewHolder();
			// 加载布局文件
			convertView = LayoutInflater.from(context).inflate(R.layout.frame_girlview_item, null);
			mHolder.layout_item = (RelativeLayout) convertView.findViewById(com.example.bssframe.R.id.layout_item);
			mHolder.title=(TextView) convertView.findViewById(R.id.girlview_item_text);
			mHolder.img=(ImageView) convertView.findViewById(com.example.bssframe.R.id.girlview_item_image);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		// The whole entry map is put on the title view, where code holding that view can read it
		// back.
		mHolder.title.setTag(listData.get(position));
		mHolder.title.setText(listData.get(position).get("title"));
		// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
		// leaves the image with no background.
		int rid = context.getResources().getIdentifier(listData.get(position)
				.get("image"), "drawable", "com.talrorel.yunhan");
		mHolder.img.setBackgroundResource(rid);
		return convertView;
	}

	class ViewHolder{
		RelativeLayout layout_item;
		TextView title;
		ImageView img;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
