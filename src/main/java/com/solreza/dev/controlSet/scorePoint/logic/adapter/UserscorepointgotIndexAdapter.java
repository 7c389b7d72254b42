/*
 * Supplies rows for an Android list of points a user gained, one row per UserscorepointgotBean in
 * the list passed to the constructor. The list is held by reference, so the count, the items and
 * the rows all read it directly. If the list is changed, or replaced with the setter, the caller
 * must call notifyDataSetChanged to refresh the view. getView inflates a row only when none is
 * offered for reuse, caches its child views in a ViewHolder stored as the row's tag, and refills
 * those cached views on every call, including for recycled rows.
 */
package com.solreza.dev.controlSet.scorePoint.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.util.TimeUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointgotBean;

import fay.frame.fast.callback.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserscorepointgotIndexAdapter extends BaseAdapter {
	private List<UserscorepointgotBean> userscorepointgotIndexList;
	private ImageOptions options = null;
	private LayoutInflater container;
	private Context context;
	private List<Map<String, String>> listCode;

	public UserscorepointgotIndexAdapter(Context c,List<UserscorepointgotBean> listCode) {
		this.context = c;
		this.userscorepointgotIndexList = listCode;
		options = new ImageOptions();
		options.ratio=1;//图片的缩放倍数 原始图片的 ratio 倍
		options.anchor=0;
		
		container = LayoutInflater.from(c);
	}
	public int getCount() {
		return this.userscorepointgotIndexList.size();
	}

	public Object getItem(int position) {
		return userscorepointgotIndexList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it does not stay fixed when items are inserted or
		// removed.
		return position;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
		if (view == null) {
                holder = new ViewHolder();
                // 加载表格View
                view = container.inflate(R.layout.userscorepointgot_index_item, null);
				
				holder.txtTit = (TextView) view.findViewById(R.id.txt_tit);
				holder.txt_gettitle = (TextView) view.findViewById(R.id.txt_gettitle);
				holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
				holder.txtIntegral = (TextView) view.findViewById(R.id.txt_integral);
				holder.parent_layout = (LinearLayout)  view.findViewById(R.id.parent_layout);
				holder.time_line = view.findViewById(R.id.time_line);
                view.setTag(holder);
		} else {
                holder = (ViewHolder) view.getTag();
        }
		
		UserscorepointgotBean item = userscorepointgotIndexList.get(position);
        if (item != null) 	{
        		holder.txtTit.setText(item.gotByActDetail);
        		// A null or empty gotDtStr shows blank text; the else branch is needed because a
        		// recycled row still holds the previous row's time.
        		if (item.gotDtStr != null && !"".equals(item.gotDtStr)) {
        			Date date = TimeUtil.stringtoDate(item.gotDtStr, "yyyy-MM-dd");
					SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
					// The string is parsed with the yyyy-MM-dd pattern, formatted again with the
					// same pattern, and then its dashes become dots, so a value in yyyy-MM-dd form
					// is shown as yyyy.MM.dd.
					String time=df.format(date).replace("-", ".");
					holder.txtTime.setText(time);
				} else {
					holder.txtTime.setText("");
				}
				
				holder.txtIntegral.setText("+"+item.pointNum);
				holder.txt_gettitle.setText(item.gotByAct);
				
				// the last item hides its time line
				if (position == userscorepointgotIndexList.size()-1) {
					// Visibility is set in both branches because rows are recycled; with three
					// items, positions 0 and 1 show the line and position 2 hides it.
					holder.time_line.setVisibility(View.GONE);
				}else {
					holder.time_line.setVisibility(View.VISIBLE);
				}
				
				
		}
		return view;
	}
	
	private static class ViewHolder {
		TextView txtTit;
		TextView txtTime;
		TextView txtIntegral;
		TextView txt_gettitle;
		LinearLayout parent_layout;
		View time_line;
	}
	
	public List<UserscorepointgotBean> getUserscorepointgotIndexList() {
		return userscorepointgotIndexList;
	}

	public void setUserscorepointgotIndexList(List<UserscorepointgotBean> userscorepointgotIndexList) {
		this.userscorepointgotIndexList = userscorepointgotIndexList;
	}
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}
	/**
	 * A linear search that returns the first map whose codeId value equals codeText. It returns
	 * null when listCode or codeText is null or when nothing matches.
	 */
	private Map<String, String> getCode(String codeText){
		if(listCode==null||codeText==null)
			return null;
		for(int i=0;i<listCode.size();i++){
			if(codeText.equals(listCode.get(i).get("codeId"))){
				return listCode.get(i);
			}
		}
		return null;
	}
}
