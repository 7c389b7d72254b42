/*
 * Binds after-service order beans to list rows and reuses each inflated row through a ViewHolder
 * kept in its tag. A row shows service and buyer order numbers, user name and phone, the formatted
 * order time, the product name and the quantity. A status label comes from looking up
 * orderStatusCode in the code maps passed to setListCode. When that list is missing or has no
 * matching codeId, the label's text and background are cleared.
 */
package com.talrorel.orders.afterService.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.FileUtil;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.TimeUtil;
import com.talrorel.orders.afterService.bean.AfterserviceorderBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class AfterserviceorderIndexAdapter extends BaseAdapter {
	private Context context;
	private ImageOptions options = null;
	private List<AfterserviceorderBean> afterserviceorderIndexList;
	private LayoutInflater container;
	/**
	 * Maps keyed by codeId, codeDesc and fontColor. While this is null, every status lookup
	 * misses.
	 */
	private List<Map<String, String>> listCode;

	public AfterserviceorderIndexAdapter(Context context,
			List<AfterserviceorderBean> list) {
		this.context = context;
		this.afterserviceorderIndexList = list;
		options = new ImageOptions();
		options.ratio = 1.0f;// 宽高比例，px 比例1:1，单位px
		options.anchor = 0.0f;// 参考点
		options.fallback = R.drawable.model_image_loading;// 加载中图片
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return afterserviceorderIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return afterserviceorderIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with their beans when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only when no recycled row is offered. Later binds read
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(
					com.palmla.university.student.R.layout.afterserviceorder_index_item, null);
			holder.serviceOrderNums = (TextView) convertView.findViewById(com.palmla.university.student.R.id.serviceOrderNums);
			holder.userName = (TextView) convertView.findViewById(com.example.bssframe.R.id.userName);
			holder.userPhonenum = (TextView) convertView.findViewById(com.palmla.university.student.R.id.userPhonenum);
			holder.orderedDtStr = (TextView) convertView.findViewById(com.palmla.university.student.R.id.orderedDtStr);
			holder.orderStatusCode = (TextView) convertView.findViewById(com.palmla.university.student.R.id.orderStatusCode);
			holder.productName = (TextView) convertView.findViewById(com.palmla.university.student.R.id.productName);
			holder.goodsNumber = (TextView) convertView.findViewById(com.palmla.university.student.R.id.goodsNumber);
			holder.buyOrderNums = (TextView) convertView.findViewById(com.palmla.university.student.R.id.buyOrderNums);
			
			
			holder.layout_item = (RelativeLayout) convertView.findViewById(com.example.bssframe.R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AfterserviceorderBean bean = afterserviceorderIndexList.get(position);
		// The row container carries the current bean as its tag, refreshed on every bind.
		holder.layout_item.setTag(bean);
		if (bean != null) {
				holder.serviceOrderNums.setText(ShowHtmlForTextView.stringIsNull(bean.serviceOrderNums));
				holder.userName.setText(ShowHtmlForTextView.stringIsNull(bean.userName));
				holder.userPhonenum.setText(ShowHtmlForTextView.stringIsNull(bean.userPhonenum));
				holder.orderedDtStr.setText(TimeUtil.formatDateTime(bean.orderedDtStr));
				// A null status code is normalised before the lookup. When no code entry matches,
				// the label is cleared.
				String str = ShowHtmlForTextView.stringIsNull(bean.orderStatusCode);
				Map<String, String> mapCode = getCode(str);
				if (mapCode != null) {
					holder.orderStatusCode.setText(mapCode.get("codeDesc"));
					holder.orderStatusCode.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
				} else {
					holder.orderStatusCode.setText("");
					holder.orderStatusCode.setBackgroundResource(0);
				}
				holder.productName.setText(ShowHtmlForTextView.stringIsNull(bean.productName));
				// Joining the number with strings turns it into text. This keeps setText(int) from
				// treating the value as a resource id. For example, 3 shows as "3".
				holder.goodsNumber.setText(bean.goodsNumber + "" + "");
				holder.buyOrderNums.setText(ShowHtmlForTextView.stringIsNull(bean.buyOrderNums));
		}
		return convertView;
	}
	private static class ViewHolder {
		public TextView serviceOrderNums;
		public TextView userName;
		public TextView userPhonenum;
		public TextView orderedDtStr;
		public TextView orderStatusCode;
		public TextView productName;
		public TextView goodsNumber;
		public TextView buyOrderNums;
		public RelativeLayout layout_item;
	}

	// ----------------------------public get methed---------------------

	public List<AfterserviceorderBean> getAfterserviceorderIndexList() {
		return afterserviceorderIndexList;
	}

	/**
	 * This swaps the list reference only. notifyDataSetChanged is needed before the rows show the
	 * new data.
	 */
	public void setAfterserviceorderIndexList(
			List<AfterserviceorderBean> list) {
		this.afterserviceorderIndexList = list;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Returns the first map whose codeId equals str, so with duplicates the earlier entry wins. It
	 * returns null when listCode or str is null or no entry matches.
	 */
	private Map<String, String> getCode(String str)
	{
		if(listCode!=null && str!=null)
		{
			for(int i=0;i<listCode.size();i++)
			{
				if(str.equals(listCode.get(i).get("codeId")))
				{
					return listCode.get(i);
				}
			}
		}
		return null;
	}
}
