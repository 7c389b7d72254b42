/*
 * Adapts the list of current activities to rows of the same item layout the history adapter uses.
 * Each row gets the name, image, start and expiry dates, and a status badge chosen from the
 * record's status code. The owner replaces the list with setExtensionactivityIndexList and then
 * notifies; getCount, getItem and getView read whatever list is current. setListCode stores code
 * maps that getCode searches by their "codeId" entry.
 */
package com.solreza.dev.controlSet.extActivity.logic.adapter;

import android.content.Context;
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
 * 活动Adapter
 */
public class ExtensionactivityIndexAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater container;
	private List<ExtensionactivityBean> extensionactivityIndexList;
	private List<Map<String, String>> listCode;

	/**
	 * The list is held by reference, so changes the caller makes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public ExtensionactivityIndexAdapter(Context context, List<ExtensionactivityBean> extensionactivityIndexList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the ListView has none to recycle; otherwise the holder in
		// its tag is reused.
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
			// The last row alone gets a 10dp bottom margin, and every row's margins are set again,
			// so recycled rows do not keep a stale bottom gap.
			if(position == (extensionactivityIndexList.size()-1)){
				params.setMargins(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
			}else{
				params.setMargins(0, DensityUtil.dip2px(context, 10), 0, 0);
			}
			holder.layout_bottom.setAlpha(0.5f);
			
			ImageLoader.getInstance().displayImage(bean.imagePathFull, holder.imagePath);
			holder.expiryDtStr.setText(ShowHtmlForTextView.stringIsNull(bean.expiryDtStr));
			holder.effectiveDtStr.setText(ShowHtmlForTextView.stringIsNull(bean.effectiveDtStr));
			// A null extactStatusCode is switched as an empty string, because a switch on a null String throws
			// NullPointerException, and json2bean leaves it null when the key is absent.
			switch(bean.extactStatusCode == null ? "" : bean.extactStatusCode){
			// "A" shows the not-begun badge, "B" in progress and "C" done; any other code,
			// including the empty string used for null, falls back to not-begun.
			case "A":
				holder.extensionactivity_status.setImageResource(R.drawable.extensionactivity_unbegin);
				break;
			case "B":
				holder.extensionactivity_status.setImageResource(R.drawable.extensionactivity_doing);
				break;
			case "C":
				holder.extensionactivity_status.setImageResource(R.drawable.extensionactivity_done);
				break;
			default:
				holder.extensionactivity_status.setImageResource(R.drawable.extensionactivity_unbegin);
				break;
			}
		}
		return convertView;
	}

	/**
	 * "A" gives 1, "B" gives 2, and anything else, "C" and null included, gives 0; equals is
	 * called on the literal, so a null argument is accepted.
	 */
	public int getExtactStatusCode(String extactStatusCode){
		if("A".equals(extactStatusCode)){
			return 1;
		} else if("B".equals(extactStatusCode)){
			return 2;
		} 
		return 0;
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

	public List<ExtensionactivityBean> getExtensionactivityIndexList() {
		return extensionactivityIndexList;
	}

	public void setExtensionactivityIndexList(List<ExtensionactivityBean> extensionactivityIndexList) {
		this.extensionactivityIndexList = extensionactivityIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Linear search that returns the first map whose "codeId" equals str, so an earlier entry
	 * shadows a later duplicate. It returns null when listCode or str is null or nothing matches.
	 */
	private Map<String, String> getCode(String str) {
		if (listCode != null && str != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (str.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}
}
