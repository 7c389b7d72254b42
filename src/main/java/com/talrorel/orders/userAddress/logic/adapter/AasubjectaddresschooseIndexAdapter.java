/*
 * Renders address beans like the index adapter, but each row also has a check view. The row whose
 * addressId equals the id given to the constructor gets a checked drawable, and the other rows
 * keep the background inflated from the layout. That original background is saved once per new row
 * in the ViewHolder, so a recycled row can be reset before the match test. Default-address
 * highlighting, row tags and view reuse work as in the index adapter.
 */
package com.talrorel.orders.userAddress.logic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.userAddress.bean.AasubjectaddressBean;
import com.palmla.university.student.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class AasubjectaddresschooseIndexAdapter extends BaseAdapter {
	// 图片加载
	private ImageOptions options = null;
	private Context context;
	private List<AasubjectaddressBean> aasubjectaddressIndexList;// 数据来源
	private LayoutInflater container;
	private List<Map<String, String>> listCode;
    /**
     * Id of the row to show as checked. An empty string checks no row, and null makes getView
     * throw once it reaches a non-null bean.
     */
    private String addressId;
	/** 构造函数 */
	public AasubjectaddresschooseIndexAdapter(Context context,List<AasubjectaddressBean> aasubjectaddressIndexList,String addressId) {
		super();
		this.context = context;
		this.aasubjectaddressIndexList = aasubjectaddressIndexList;
		this.addressId = addressId;
		options = new ImageOptions();
		options.ratio = 1;// ImageView宽度与图片显示宽度的比例,更改比例使图片与布局更加适应
		options.anchor = 0;// 图片锚点
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list throws here and in getItem and getView.
		return aasubjectaddressIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return aasubjectaddressIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("getview" + position);
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row takes its holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(R.layout.aasubjectachooseddress_index_item,null);
			/**定义控件*/
			holder.addressName =(TextView) convertView.findViewById(com.example.bssframe.R.id.addressName);
			holder.contactName =(TextView) convertView.findViewById(R.id.contactName);
			holder.contactPhoneNum =(TextView) convertView.findViewById(R.id.contactPhoneNum);			
			holder.cb_pro_checktext =(TextView) convertView.findViewById(R.id.cb_pro_checktext);
			// Captured right after inflation, before any checked drawable is applied, so it is
			// always the layout's own background.
			holder.uncheckedBackground = holder.cb_pro_checktext.getBackground();
			holder.layout_item = (RelativeLayout) convertView.findViewById(com.example.bssframe.R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        AasubjectaddressBean bean = aasubjectaddressIndexList.get(position);
		// The tag is set even for a null bean, so a recycled row never exposes a stale bean.
		holder.layout_item.setTag(bean);
		if(bean!=null){
			
			//判断选择默认地址
			holder.cb_pro_checktext.setBackgroundDrawable(holder.uncheckedBackground);
			// An empty id skips matching, so no row is checked.
			if(!"".equals(addressId)){
				// The checked drawable is set only on a match; other rows get back the background
				// the layout gave them.
				if(addressId.equals(bean.addressId)){
					holder.cb_pro_checktext.setBackgroundResource(com.solreza.dev.R.drawable.cm_blue_check_checked);
				}
			}
			
			//给各个控件赋值
			if(bean.isCurrent.equals("Y")){
				// Example: province A, city B, district C and street D give the red prefix
				// followed by ABCD. isCurrent must be non-null, and a value other than Y or N
				// leaves the row's previous text and background unchanged.
				String defultAddress="<font color='#CE160F'>[默认地址]</font> "+bean.provinceName+bean.cityName+bean.districtName+bean.streetName;
				holder.addressName.setText(Html.fromHtml(defultAddress));
				holder.layout_item.setBackgroundColor(context.getResources().getColor(com.solreza.dev.R.color.score_point_background_color));
			}else if(bean.isCurrent.equals("N")){
				holder.addressName.setText(bean.provinceName+bean.cityName+bean.districtName+bean.streetName);
				// Transparent clears any highlight that a recycled row kept from a default-address
				// position.
				holder.layout_item.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.contactName.setText(ShowHtmlForTextView.stringIsNull(bean.contactName));
			holder.contactPhoneNum.setText(ShowHtmlForTextView.stringIsNull(bean.contactPhoneNum));
		}
		return convertView;
	}

	/**
	 * Holds a row's child views plus the check view's inflated background, so every bind can
	 * restore it without a lookup.
	 */
	private static class ViewHolder {
		/** 项id */
		// tea_aasubjectaddressIndex
		public TextView addressName,contactName,contactPhoneNum,cb_pro_checktext;
		/** background of cb_pro_checktext as inflated */
		public Drawable uncheckedBackground;
		/** layout */
		public RelativeLayout layout_item;
	}

	public List<AasubjectaddressBean> getAasubjectaddressIndexList() {
		return aasubjectaddressIndexList;
	}

	public void setAasubjectaddressIndexList(List<AasubjectaddressBean> aasubjectaddressIndexList) {
		this.aasubjectaddressIndexList = aasubjectaddressIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/*** 根据code选择相应的 ***/
	private Map<String, String> getCode(String codeId) {
		// Linear search for the first map whose "codeId" entry equals codeId; a null list, a null
		// id or no match returns null.
		if (listCode == null || codeId == null) {
			return null;
		}
		for (int i = 0; i < listCode.size(); i++) {
			if (codeId.equals(listCode.get(i).get("codeId"))) {
				return listCode.get(i);
			}
		}
		return null;
	}
}
