/*
 * Adapts the list of past activities to rows of the shared item layout, showing the name and a
 * greyscale image loaded through the Universal Image Loader singleton, with the bottom strip half
 * transparent. The fragment swaps in a list with setExtensionactivityIndexList and then calls
 * notifyDataSetChanged. getCount and getView both read whichever list is current.
 */
package com.solreza.dev.controlSet.extActivity.logic.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.DensityUtil;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.extActivity.bean.ExtensionactivityBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 历史活动Adapter
 */
public class ExtensionactivityHistoryAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater container;
	private List<ExtensionactivityBean> extensionactivityIndexList;
	private List<Map<String, String>> listCode;

	/**
	 * The list is kept by reference, so rows the caller appends show up after notifyDataSetChanged
	 * even without calling the setter.
	 */
	public ExtensionactivityHistoryAdapter(Context context, List<ExtensionactivityBean> extensionactivityIndexList) {
		this.context = context;
		this.extensionactivityIndexList = extensionactivityIndexList;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return extensionactivityIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return extensionactivityIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is refreshed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a row is inflated only when the ListView offers none, and the holder
		// saved in its tag spares the findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(R.layout.extensionactivity_index_item, null);
			holder.activityName = (TextView) convertView.findViewById(R.id.activityName);
			holder.imagePath = (ImageView) convertView.findViewById(R.id.imagePath);
			holder.expiryDtStr = (TextView) convertView.findViewById(R.id.expiryDtStr);
			holder.effectiveDtStr = (TextView) convertView.findViewById(R.id.effectiveDtStr);
			holder.extensionactivity_status = (ImageView) convertView.findViewById(R.id.extensionactivity_status);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			holder.layout_bottom = (RelativeLayout) convertView.findViewById(R.id.layout_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExtensionactivityBean bean = extensionactivityIndexList.get(position);
		holder.layout_item.setTag(bean);
		if (bean != null) {
			holder.activityName.setText(ShowHtmlForTextView.stringIsNull(bean.activityName));
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.layout_item.getLayoutParams();
			// Only the last row gets a 10dp bottom margin. Both branches set all four margins, so
			// a recycled row that was once last loses its bottom margin.
			if(position == (extensionactivityIndexList.size()-1)){
				params.setMargins(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
			}else{
				params.setMargins(0, DensityUtil.dip2px(context, 10), 0, 0);
			}
			holder.layout_bottom.setAlpha(0.5f);
			
			// 历史活动图片灰度显示
			ColorMatrix cm = new ColorMatrix();
			// A saturation of 0 removes all colour, so every history image is drawn in grey.
			cm.setSaturation(0);
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			holder.imagePath.setColorFilter(cf);
			
			ImageLoader.getInstance().displayImage(bean.imagePathFull, holder.imagePath);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView activityName;
		ImageView imagePath;
		TextView expiryDtStr;
		TextView effectiveDtStr;
		ImageView extensionactivity_status;
		RelativeLayout layout_item;
		RelativeLayout layout_bottom;
	}

	public void setExtensionactivityIndexList(List<ExtensionactivityBean> extensionactivityIndexList) {
		this.extensionactivityIndexList = extensionactivityIndexList;
	}
}
