/*
 * Feeds an Android list with one row per UserscorepointruleBean. Each row shows the action name,
 * the rule expression, and two switch images for whether the rule earns points and whether it
 * spends points. The bean list given to the constructor is shared by reference and read by
 * getCount, getItem and getView. Rows are inflated once and their child views are cached in a
 * ViewHolder kept in the row's tag, so later calls only bind new data.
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
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointruleBean;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class UserscorepointruleIndexAdapter extends BaseAdapter {
	private List<UserscorepointruleBean> userscorepointruleIndexList;
	private ImageOptions options = null;
	private LayoutInflater container;
	private Context context;
	private List<Map<String, String>> listCode;

	public UserscorepointruleIndexAdapter(Context c,List<UserscorepointruleBean> listCode) {
		this.context = c;
		this.userscorepointruleIndexList = listCode;
		options = new ImageOptions();
		options.ratio=1;//图片的缩放倍数 原始图片的 ratio 倍
		options.anchor=0;
		
		container = LayoutInflater.from(c);
	}
	public int getCount() {
		return this.userscorepointruleIndexList.size();
	}

	public Object getItem(int position) {
		return userscorepointruleIndexList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift when the list changes.
		return position;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// 加载表格View
			view = container.inflate(R.layout.userscorepointrule_index_item, null);

			holder.pointActName = (TextView) view.findViewById(R.id.pointActName);
			holder.pointRuleExpression = (TextView) view.findViewById(R.id.pointRuleExpression);
			holder.isGotPoint = (TextView) view.findViewById(R.id.isGotPoint);
			holder.isUsePoint = (TextView) view.findViewById(R.id.isUsePoint);
			
			holder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		UserscorepointruleBean item = userscorepointruleIndexList.get(position);
		// The row's bean, even a null one, is stored on layout_item, so code holding that view can
		// read the rule back with getTag. It is set before the null check so that a recycled row
		// never keeps the previous bean.
		holder.layout_item.setTag(item);
        if (item != null) 	{
        		holder.pointActName.setText(ShowHtmlForTextView.stringIsNull(item.pointActName));
        		holder.pointRuleExpression.setText(ShowHtmlForTextView.stringIsNull(item.pointRuleExpression));
        		
        		// Only the exact string Y turns the switch on; null, y, N or any other value shows
        		// switch_off. Both branches set a drawable so that recycled rows are reset.
        		if (item.isGotPoint == null || !"Y".equals(item.isGotPoint)) {
        			holder.isGotPoint.setBackgroundResource(R.drawable.switch_off);
				}else {
					holder.isGotPoint.setBackgroundResource(R.drawable.switch_on);
				}
        		
        		if (item.isUsePoint == null || !"Y".equals(item.isUsePoint)) {
        			holder.isUsePoint.setBackgroundResource(R.drawable.switch_off);
        		}else {
        			holder.isUsePoint.setBackgroundResource(R.drawable.switch_on);
        		}
		}
		return view;
	}
	
	private static class ViewHolder {
		TextView pointActName;
		TextView pointRuleExpression;
		TextView isGotPoint;
		TextView isUsePoint;
		RelativeLayout layout_item;
	}
	
	public List<UserscorepointruleBean> getUserscorepointruleIndexList() {
		return userscorepointruleIndexList;
	}

	public void setUserscorepointruleIndexList(List<UserscorepointruleBean> userscorepointruleIndexList) {
		this.userscorepointruleIndexList = userscorepointruleIndexList;
	}
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}
	/**
	 * Returns the first listCode entry whose codeId equals codeText, or null if either input is
	 * null or no entry matches.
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
