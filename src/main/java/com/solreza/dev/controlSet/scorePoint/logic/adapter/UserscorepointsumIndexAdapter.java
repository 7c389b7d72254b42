/*
 * Binds UserscorepointsumBean records to the rows of an Android list, each row showing a point
 * number and a summed date string. Items come straight from the list passed to the constructor or
 * to setUserscorepointsumIndexList. getView reuses a row it is given by reading the ViewHolder
 * from the row's tag, and inflates userscorepointsum_index_item only when no row is given.
 */
package com.solreza.dev.controlSet.scorePoint.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointsumBean;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class UserscorepointsumIndexAdapter extends BaseAdapter {
	private List<UserscorepointsumBean> userscorepointsumIndexList;
	private ImageOptions options = null;
	private LayoutInflater container;
	private Context context;
	private List<Map<String, String>> listCode;

	public UserscorepointsumIndexAdapter(Context c,List<UserscorepointsumBean> listCode) {
		this.context = c;
		this.userscorepointsumIndexList = listCode;
		options = new ImageOptions();
		options.ratio=1;//图片的缩放倍数 原始图片的 ratio 倍
		options.anchor=0;
		
		container = LayoutInflater.from(c);
	}
	public int getCount() {
		return this.userscorepointsumIndexList.size();
	}

	public Object getItem(int position) {
		return userscorepointsumIndexList.get(position);
	}

	public long getItemId(int position) {
		// The item id is just the position, so it is not tied to the record itself.
		return position;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// 加载表格View
			view = container.inflate(R.layout.userscorepointsum_index_item, null);

			holder.pointNum = (TextView) view.findViewById(R.id.pointNum);
			holder.sumedDtStr = (TextView) view.findViewById(R.id.sumedDtStr);
			holder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		UserscorepointsumBean item = userscorepointsumIndexList.get(position);
		// layout_item is tagged with the bean before the null check, so code holding that view can
		// read this row's record, and a recycled row never keeps a stale one.
		holder.layout_item.setTag(item);
        if (item != null) 	{
        		// String concatenation means setText always receives a String, which for a null
        		// pointNum is the text null.
        		holder.pointNum.setText(item.pointNum+"");
        		holder.sumedDtStr.setText(ShowHtmlForTextView.stringIsNull(item.sumedDtStr));
        		
		}
		return view;
	}
	
	private static class ViewHolder {
		TextView pointNum;
		TextView sumedDtStr;
		RelativeLayout layout_item;
	}
	
	public List<UserscorepointsumBean> getUserscorepointsumIndexList() {
		return userscorepointsumIndexList;
	}

	public void setUserscorepointsumIndexList(List<UserscorepointsumBean> userscorepointsumIndexList) {
		this.userscorepointsumIndexList = userscorepointsumIndexList;
	}
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}
	/**
	 * A linear scan over listCode in which the first map whose codeId matches codeText wins. It
	 * returns null when there is no list, no text or no match.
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
