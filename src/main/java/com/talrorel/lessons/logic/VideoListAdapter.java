/*
 * Binds LessonCatalogBean entries to video-list rows that show a position number padded to two
 * digits and the chapter name. Free chapters get a red tag and a theme-coloured number, and all
 * other chapters are shown in white. The width and density passed to the constructor size and
 * space each row's top layout when the row is first inflated. addview separately fills a container
 * with one child view per given entry, each showing its title followed by its minutes in grey.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.lessons.bean.LessonCatalogBean;
import com.palmla.university.student.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	private Context mContext;
	private List<LessonCatalogBean> list;
	private LessonCatalogBean bean;
	private int width;
    private int height;
    private float density;

	public VideoListAdapter(Context context, List<LessonCatalogBean> list, int width, int height, float density) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		this.height = height;
		this.density = density;
	}

	@Override
	public int getCount() {
		return list.size();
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
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.videolist_itemview, null);
			holder.lessoncatalog_serialnumber = (TextView) convertView
					.findViewById(R.id.lessoncatalog_serialnumber);
			holder.lessoncatalog_icon = (ImageView) convertView
					.findViewById(R.id.lessoncatalog_icon);
			holder.lessoncatalog_title = (TextView) convertView
					.findViewById(R.id.lessoncatalog_title);
			holder.lessoncatalog_layout = (LinearLayout) convertView
					.findViewById(R.id.lessoncatalog_layout);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The top margin is 10 dp in pixels, for example 30 at density 3.0. It is set only on
			// newly inflated rows, and recycled rows keep it.
			layoutParams.topMargin = (int) (10 * density);
			convertView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.top_layout)
					.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		// Pad single-digit serial numbers (1..9) with a leading zero
		if (position<9) {
			// Position 0 shows "01" and position 8 shows "09"; position 9 goes to the else branch
			// and shows "10".
			holder.lessoncatalog_serialnumber.setText("0"+(position+1));
		}else{
			holder.lessoncatalog_serialnumber.setText((position+1)+"");
		}
		
		if (bean.isvideo) {
			
		}
		// A free chapter tints only the number and relies on the inline font colour for the title,
		// while a non-free chapter sets both colours to white explicitly.
		if (bean.isfree) {
			holder.lessoncatalog_serialnumber.setTextColor(mContext.getResources().getColor(
					com.bottom.frame.R.color.public_title_bg));
			holder.lessoncatalog_title.setText(Html.fromHtml("<font color=\"#CE160F\">[免费]"+bean.chapterName));
		} else {
			holder.lessoncatalog_serialnumber.setTextColor(Color.parseColor("#ffffff"));
			holder.lessoncatalog_title.setTextColor(Color.parseColor("#ffffff"));
			holder.lessoncatalog_title.setText(Html.fromHtml(bean.chapterName));
		}

		if (bean.list.size()>0) {
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView lessoncatalog_serialnumber;
		ImageView lessoncatalog_icon;
		TextView lessoncatalog_title;
		LinearLayout lessoncatalog_layout;
	}

	/**
	 * Clears the container first, so calling it again replaces the children instead of appending;
	 * an empty list leaves the container empty.
	 */
	public void addview(LinearLayout lessoncatalog_layout, List<LessonCatalogBean> list){
		lessoncatalog_layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LessonCatalogBean bean=list.get(i);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lessoncatalog_layout_view, null);
			ImageView lessoncatalog_icon = (ImageView)view.findViewById(R.id.lessoncatalog_icon);
			TextView lessoncatalog_title = (TextView)view.findViewById(R.id.lessoncatalog_title);
			if (bean.isvideo) {
				
			}
			if (bean.isfree) {
				lessoncatalog_title.setTextColor(mContext.getResources().getColor(
						com.bottom.frame.R.color.public_title_bg));
			}else{
				lessoncatalog_title.setTextColor(Color.parseColor("#666666"));
			}
			// The minutes follow the title after padding spaces and are wrapped in a grey font
			// tag, while the title keeps the colour chosen above.
			lessoncatalog_title.setText(Html.fromHtml(bean.Title+"<font color=\"#999999\">      "+bean.minnute+"</font>"));
			lessoncatalog_layout.addView(view);
		}
		
	}
	
	/**
	 * Replaces only the list reference; the caller must call notifyDataSetChanged for the rows to
	 * be redrawn.
	 */
	public void setListData(List<LessonCatalogBean> list) {
		this.list = list;
	}
}
