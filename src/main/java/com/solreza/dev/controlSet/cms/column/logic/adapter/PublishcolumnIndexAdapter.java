/*
 * Binds column beans to list rows showing name, description and thumbnail. Rows are recycled
 * through a ViewHolder kept as the view tag, and thumbnails load through the F helper with shared
 * ImageOptions. Callers share the list reference and may read or replace it.
 */
package com.solreza.dev.controlSet.cms.column.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class PublishcolumnIndexAdapter extends BaseAdapter {

	private List<PublishcolumnBean> publishcolumnIndexList;

	private F F;
	
	private Context context;  
	private LayoutInflater container;
	
	private List<Map<String,String>> listCode;
	
	/**
	 * Configured once in the constructor: ratio 1.0, anchor 0.0 and the loading drawable as
	 * fallback, reused for every row.
	 */
	private ImageOptions options = null;
	
	public PublishcolumnIndexAdapter(Context context, List<PublishcolumnBean> publishcolumnIndexList) {
		this.context = context;
		F = new F(context);
		this.publishcolumnIndexList = publishcolumnIndexList;
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.anchor = 0.0f;
		options.fallback = R.drawable.model_image_loading;
		
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return publishcolumnIndexList.size();
	}

	@Override
	public Object getItem(int v) {
		return publishcolumnIndexList.get(v);
	}

	@Override
	public long getItemId(int v) {
		return v;
	}

	@Override
	public View getView(int v, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its views; recycled rows reuse the
		// holder from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate( R.layout.cms_publishcolumn_index_item, null); // 加载布局

	        holder.columnName = (TextView) convertView.findViewById(R.id.columnName);
	        holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);

	        convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final PublishcolumnBean bean = publishcolumnIndexList.get(v);
		if(bean != null){
			if(bean.columnName != null){
				holder.columnName.setText(bean.columnName);
			}else{
				// Clearing is needed because a recycled row would otherwise keep the previous
				// item's name.
				holder.columnName.setText("");
			}
			
			holder.description.setText(bean.description);
			
			final String _picture = bean.imagePathFull;
			if (_picture != null && !"".equals(_picture)) {
				F.id(holder.img_ico).image(_picture, options);
			} else {
				// Resetting to the placeholder keeps a recycled row from showing another column's
				// image when this bean has no path.
				holder.img_ico.setImageResource(R.drawable.model_image_loading);
			}
		}
		return convertView;
	}

	public List<PublishcolumnBean> getPublishcolumnIndexList() {
		return publishcolumnIndexList;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must; getCount throws NullPointerException
	 * if the list is set to null.
	 */
	public void setPublishcolumnIndexList(List<PublishcolumnBean> publishcolumnIndexList) {
		this.publishcolumnIndexList = publishcolumnIndexList;
	}

	private static class ViewHolder {
		
		TextView columnName;
		
		TextView description;
		
		ImageView img_ico;
		
		
		
		
		
		
	}

	public void setListCode(List<Map<String,String>> listCode) {
		this.listCode = listCode;
	}
	
	/**
	 * Linear search returning the first map whose codeId equals the argument, or null when the
	 * list or argument is null or nothing matches.
	 */
	private Map<String,String> getCode(String codeId){
    	if(listCode == null || codeId == null){
    		return null;
    	}
    	for (int i = 0; i < listCode.size(); i++) {
    		if(codeId.equals(listCode.get(i).get("codeId"))){
    			return listCode.get(i);
    		}
		}
		return null;
    }

}
