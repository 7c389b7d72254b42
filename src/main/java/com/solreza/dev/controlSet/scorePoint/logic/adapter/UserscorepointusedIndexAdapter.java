/*
 * Shows points a user spent as list rows, one per UserscorepointusedBean, with the detail, time,
 * amount and action text. The adapter reads the list from the constructor by reference for the
 * count, the items and the rows. getView inflates userscorepointused_index_item only when no view
 * is offered for reuse, and caches the four TextViews in a ViewHolder stored as the view's tag.
 */
package com.solreza.dev.controlSet.scorePoint.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointusedBean;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class UserscorepointusedIndexAdapter extends BaseAdapter {
	private List<UserscorepointusedBean> userscorepointusedIndexList;
	private ImageOptions options = null;
	private LayoutInflater container;
	private Context context;
	private List<Map<String, String>> listCode;

	public UserscorepointusedIndexAdapter(Context c,List<UserscorepointusedBean> listCode) {
		this.context = c;
		this.userscorepointusedIndexList = listCode;
		options = new ImageOptions();
		options.ratio=1;//图片的缩放倍数 原始图片的 ratio 倍
		options.anchor=0;
		
		container = LayoutInflater.from(c);
	}
	public int getCount() {
		return this.userscorepointusedIndexList.size();
	}

	public Object getItem(int position) {
		return userscorepointusedIndexList.get(position);
	}

	public long getItemId(int position) {
		// The item id equals the position, so ids shift if entries are added or removed.
		return position;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
		if (view == null) {
                holder = new ViewHolder();
                // 加载表格View
                view = container.inflate(R.layout.userscorepointused_index_item, null);
				
				holder.txtTit = (TextView) view.findViewById(R.id.txt_tit);
				holder.txt_gettitle = (TextView) view.findViewById(R.id.txt_gettitle);
				holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
				holder.txtIntegral = (TextView) view.findViewById(R.id.txt_integral);
                view.setTag(holder);
		} else {
                holder = (ViewHolder) view.getTag();
        }
		
		// Unlike the other adapters, this one has no null check: every list entry must be
		// non-null, because each field is read directly.
		UserscorepointusedBean item = userscorepointusedIndexList.get(position);
        		holder.txtTit.setText(item.usedByActDetail);
				// usedDtStr is shown exactly as received, with no reformatting.
				holder.txtTime.setText(item.usedDtStr);
				// The amount is prefixed with a minus sign, so a pointNum of 5 displays as -5.
				holder.txtIntegral.setText("-"+item.pointNum);
				holder.txt_gettitle.setText(item.usedByAct);
		return view;
	}
	
	private static class ViewHolder {
		TextView txtTit;
		TextView txtTime;
		TextView txtIntegral;
		TextView txt_gettitle;
	}
	
	public List<UserscorepointusedBean> getUserscorepointusedIndexList() {
		return userscorepointusedIndexList;
	}

	public void setUserscorepointusedIndexList(List<UserscorepointusedBean> userscorepointusedIndexList) {
		this.userscorepointusedIndexList = userscorepointusedIndexList;
	}
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}
	/**
	 * Returns the first map in listCode whose codeId equals codeText; a null listCode or codeText,
	 * or no match, gives null.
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
