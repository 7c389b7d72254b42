/*
 * Supplies a list of SubjectextrafieldBean to an Android list view, with each row showing one
 * bean's field name and value. The constructor stores the context and list, then prepares image
 * options and the layout inflater. getView recycles rows through a ViewHolder kept in each row's
 * tag. The list can be swapped through the setter, after which the caller must call
 * notifyDataSetChanged. A separate code table of string maps can be set and searched by codeId.
 */
package com.talrorel.userUtil.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ShowHtmlForTextView;
import com.talrorel.userUtil.bean.SubjectextrafieldBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/**
 * 
 * Description: UserUtil 工具主表 模块首页 适配器
 * 
 */
public class SubjectextrafieldIndexAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so it must be non-null
	 * before the list view lays out.
	 */
	private List<SubjectextrafieldBean> subjectextrafieldIndexList;
	private ImageOptions options = null;
	private List<Map<String, String>> listCode;


	public SubjectextrafieldIndexAdapter(Context context, List<SubjectextrafieldBean> subjectextrafieldIndexList) {
		super();
		this.context = context;
		this.subjectextrafieldIndexList = subjectextrafieldIndexList;
		
		options = new ImageOptions();
		options.ratio = 1;
		options.anchor = 0;
		options.fallback = R.drawable.model_image_loading;
		// The inflater is built once here and reused for every new row.
		container = LayoutInflater.from(this.context);
	}

	private LayoutInflater container;

	@Override
	public int getCount() {
		return subjectextrafieldIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectextrafieldIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static class ViewHolder{
		RelativeLayout layout_item ;//整个控件
		TextView fieldName;
		TextView fieldValue;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a ViewHolder tag. Otherwise the cached holder is reused, which
		// avoids repeated findViewById lookups.
		if(convertView==null){
			viewholder = new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.subjectextrafield_index_item, null);
			viewholder.fieldName = (TextView)convertView.findViewById(com.palmla.university.student.R.id.fieldName);
			viewholder.fieldValue = (TextView)convertView.findViewById(com.palmla.university.student.R.id.fieldValue);
			viewholder.layout_item = (RelativeLayout)convertView.findViewById(com.example.bssframe.R.id.layout_item);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)convertView.getTag();
		}
		SubjectextrafieldBean bean = subjectextrafieldIndexList.get(position);
		// The bean is stored on the row container's tag so that whoever handles the row can read
		// it back with getTag. This runs before the null check, so a null entry sets a null tag
		// and skips the text update.
		viewholder.layout_item.setTag(bean);
		if(bean!=null){
			viewholder.fieldName.setText(ShowHtmlForTextView.stringIsNull(bean.fieldName));
			viewholder.fieldValue.setText(ShowHtmlForTextView.stringIsNull(bean.fieldValue));
		}
		return convertView;
	}
	
	public List<SubjectextrafieldBean> getSubjectextrafieldIndexList() {
		return subjectextrafieldIndexList;
	}

	/**
	 * Replaces only the list reference; rows stay as they were until notifyDataSetChanged is
	 * called.
	 */
	public void setSubjectextrafieldIndexList(
			List<SubjectextrafieldBean> subjectextrafieldIndexList) {
		this.subjectextrafieldIndexList = subjectextrafieldIndexList;
	}
	
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}
	
	/**
	 * Linear search of the code table that returns the first map whose "codeId" entry equals
	 * codeId. With duplicate ids the earliest entry wins. It returns null when the table or codeId
	 * is null or when nothing matches.
	 */
	private Map<String, String> getCode(String codeId) {
		if(listCode!=null && codeId!=null){
			for (int i = 0; i < listCode.size(); i++) {
				if(codeId.equals(listCode.get(i).get("codeId"))){
					return listCode.get(i);
				}
			}
		}

		return null;
	}
}
