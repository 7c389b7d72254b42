/*
 * Binds a list of OrderdistributionBean to rows of the orderdistribution_index_item layout.
 * getView reuses each row's TextViews through a ViewHolder stored as the row's tag, then fills the
 * order number, company name, carrier order number and receiver text. The status view depends on
 * an optional code table set through setListCode: getCode looks up the bean's
 * distributionStatusCode there, and the matching entry supplies the label, image and background.
 * Neither setter refreshes the list, so rows change only when they are next bound.
 */
package com.solreza.dev.controlSet.distribution.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.FileUtil;
import com.frame.util.HtmlUtil;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.distribution.bean.OrderdistributionBean;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

/***
 list item 数据对应 adapter
 */
public class OrderdistributionIndexAdapter extends BaseAdapter {

	private List<OrderdistributionBean> orderdistributionIndexList;
	private Context context;
	private ImageOptions options = null;
	private LayoutInflater container;
	/**
	 * Status code table read by the keys codeId, codeDesc, imagePath and fontColor; it stays null
	 * until setListCode is called.
	 */
	private List<Map<String, String>> listCode;

	public OrderdistributionIndexAdapter(Context context,List<OrderdistributionBean> list) {
		this.context=context;
		this.orderdistributionIndexList=list;
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.anchor = 0.0f;
		container=LayoutInflater.from(context);
	}

	public int getCount() {
		// The list passed to the constructor or setter must not be null, since its size is read
		// directly.
		return orderdistributionIndexList.size();
	}

	public Object getItem(int position) {
		return orderdistributionIndexList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so it does not follow an item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means a new row: it is inflated once and its child views are cached
		// in a ViewHolder, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder =  new ViewHolder();
			convertView = container.inflate(R.layout.orderdistribution_index_item, null);
			holder.orderNums = (TextView) convertView
					.findViewById(R.id.orderNums);
			holder.logisticsCompanyName = (TextView) convertView
					.findViewById(R.id.logisticsCompanyName);
			holder.logisticsDistributionOrderNums = (TextView) convertView
					.findViewById(R.id.logisticsDistributionOrderNums);
			holder.distributionStatusCode = (TextView) convertView
					.findViewById(R.id.distributionStatusCode);
			holder.receiveInfo = (TextView) convertView
					.findViewById(R.id.receiveInfo);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		OrderdistributionBean orderdistributionBean=orderdistributionIndexList.get(position);
		
		// Set on every bind, recycled rows included, so the row container always carries the bean
		// it currently shows.
		holder.layout_item.setTag(orderdistributionBean);
		if (orderdistributionBean!=null) {
			holder.orderNums.setText(ShowHtmlForTextView.stringIsNull(orderdistributionBean.orderNums));
			holder.logisticsCompanyName.setText(ShowHtmlForTextView.stringIsNull(orderdistributionBean.logisticsCompanyName));
			holder.logisticsDistributionOrderNums.setText(ShowHtmlForTextView.stringIsNull(orderdistributionBean.logisticsDistributionOrderNums));
			// getCode returns null when setListCode was never called or when no entry's codeId
			// matches. In that case the status view is cleared and hidden.
			Map<String, String> codeMap =getCode(ShowHtmlForTextView.stringIsNull(orderdistributionBean.distributionStatusCode));
			if (codeMap!=null) {
				holder.distributionStatusCode.setVisibility(View.VISIBLE);
				holder.distributionStatusCode.setText(codeMap.get("codeDesc"));
				
				S.getF().id(holder.distributionStatusCode).image(codeMap.get("imagePath"));
				
				// The background resource is picked from the entry's fontColor value.
				holder.distributionStatusCode.setBackgroundResource(FileUtil.setBgIcon(codeMap.get("fontColor")));
			} else {
				holder.distributionStatusCode.setText("");
				holder.distributionStatusCode.setVisibility(View.INVISIBLE);
			}
			// Unlike the other fields, the receiver info is converted from HTML to plain text
			// instead of going through stringIsNull.
			holder.receiveInfo.setText(HtmlUtil.htmlToText(orderdistributionBean.receiveInfo));
		}
		return convertView;
	}


	public List<OrderdistributionBean> getOrderdistributionIndexList() {
		return orderdistributionIndexList;
	}

	public void setOrderdistributionIndexList(
			List<OrderdistributionBean> orderdistributionIndexList) {
		this.orderdistributionIndexList = orderdistributionIndexList;
	}
	public void setListCode(List<Map<String, String>> list) {
		this.listCode=list;
	}
	/**
	 * Linear search that returns the first entry whose codeId equals statusCode. With duplicate
	 * codeIds the earlier entry wins: for example, statusCode 2 against codeIds 1, 2, 2 returns
	 * the entry at index 1.
	 */
	private Map<String,String> getCode(String statusCode) {
		if (listCode!=null&&statusCode!=null){
			for (int i=0;i<listCode.size();i++){
				if (statusCode.equals(listCode.get(i).get("codeId"))){
					return listCode.get(i);
				}
			}
		}
		return null;
	}
	private static class ViewHolder {
		TextView orderNums;
		TextView logisticsCompanyName;
		TextView logisticsDistributionOrderNums;
		TextView distributionStatusCode;
		TextView receiveInfo;
		RelativeLayout layout_item;
	}

}
