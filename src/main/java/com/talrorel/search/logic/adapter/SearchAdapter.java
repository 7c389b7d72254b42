/*
 * Binds a list of FragmentBean items to list rows, one row per item, each showing a title, author
 * name, time and a round head image loaded through ImageLoader. Rows are recycled through a
 * ViewHolder stored as the view tag. Tapping a row starts DetailActivity with the item and a
 * fromSearch flag. The list can be swapped with setList.
 */
package com.talrorel.search.logic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.talrorel.Shouye.logic.FragmentBean;
import com.talrorel.detail.activity.DetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context mContext ;
	private List<FragmentBean> list ;
	private ImageOptions options=null;
	private LayoutInflater container;
	private F F ;
	public SearchAdapter(Context context , List<FragmentBean> list) {
		mContext = context ;
		this.list = list ;
		options = new ImageOptions();		
		options.ratio = 1.0f;
		options.anchor = 0.0f;		
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);	
		F = new F(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag, which is why setTag must follow the lookups.
		if(convertView == null){
			holder = new ViewHolder() ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_bbs_search_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.activity_bbs_search_item_layout) ;
			holder.title = (TextView) convertView.findViewById(R.id.activity_bbs_search_item_title) ;
			holder.headimage = (CircleImageView) convertView.findViewById(R.id.activity_bbs_search_item_headiamge) ;
			holder.author = (TextView) convertView.findViewById(R.id.activity_bbs_search_item_author) ;
			holder.time = (TextView) convertView.findViewById(R.id.activity_bbs_search_item_time) ;
			convertView.setTag(holder); //绑定ViewHolder对象
		}else{
			holder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象
		}
		final FragmentBean search = list.get(position) ;
		if(search != null){
				// The listener is set on every bind so that a recycled row opens the item it shows
				// now, not the one it was first built for.
				holder.layout.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// The item itself travels as the "bean" extra, and fromSearch is set true
						// for DetailActivity.
						intent.putExtra("bean", search);
						intent.setClass(mContext, DetailActivity.class);
						intent.putExtra("fromSearch", true);
						mContext.startActivity(intent);					
					}
				});
				// The head image is requested only for a non-null URL, using the shared default
				// display options.
				if(search.getHeadurl() != null){
					ImageLoader.getInstance().displayImage(search.getHeadurl(),holder.headimage,CommonTools.getDefaultImgOption());
				}
				holder.title.setText(search.getTitle());//标签title名称
				holder.author.setText(search.getName());//作者名字
				holder.time.setText(search.getTime());//发布时间		
		}
		return convertView;
	}
	
	static class ViewHolder {
		RelativeLayout layout ;
		CircleImageView headimage ;
        TextView title;
        TextView author;
        TextView time;
    }

	public List<FragmentBean> getList() {
		return list;
	}

	/**
	 * Replaces the list reference; getCount and getView read the new list on their next call.
	 */
	public void setList(List<FragmentBean> list) {
		this.list = list;
	}

}
