package com.solreza.dev.controlSet.mobile.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.mobile.bean.MobileBean;

import java.util.List;

/**
 * 黄页搜索结果（校院）: one row per 校院 found, with its name, contact and phone, and address.
 */
public class InstitutionMobileAdapter extends BaseAdapter {
	private Context mContext;
	private List<MobileBean> mList;

	public InstitutionMobileAdapter(Context context, List<MobileBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setMobileBeanList(List<MobileBean> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mobile_index_item, parent, false);
		}
		MobileBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.mobile_item_name)).setText(bean.institutionName);
		((TextView) convertView.findViewById(R.id.mobile_item_contact)).setText(
				(bean.contacts == null ? "" : bean.contacts) + "  " + (bean.phone == null ? "" : bean.phone));
		((TextView) convertView.findViewById(R.id.mobile_item_address)).setText(bean.address);
		return convertView;
	}
}
