/*
 * Adapts a list of MobileBean results to rows of the mobile_index_item layout, reusing recycled
 * rows. getView fills each row through bind, which picks the bean's fields and hands them to
 * bindRow. A subclass changes which fields a row shows by overriding bind alone.
 */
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
 * 黄页搜索结果（企业）: one row per 企业 found, with its name, contact and phone, and address.
 */
public class CompanyMobileAdapter extends BaseAdapter {
	private Context mContext;
	private List<MobileBean> mList;

	public CompanyMobileAdapter(Context context, List<MobileBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Swaps the list without notifying the list view, so the caller must call notifyDataSetChanged
	 * afterwards for the rows to change.
	 */
	public void setMobileBeanList(List<MobileBean> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// mList is read directly, so it must not be null.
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
		bind(convertView, mList.get(position));
		return convertView;
	}

	protected void bind(View row, MobileBean bean) {
		// Example: with companyConcat null and companyConcatPhone 123, the contact line reads two
		// spaces and then 123.
		bindRow(row, bean.companyName, bean.companyConcat, bean.companyConcatPhone, bean.address);
	}

	/** The row's name, contact with phone, and address (a missing contact or phone shows empty). */
	protected void bindRow(View row, String name, String contact, String phone, String address) {
		((TextView) row.findViewById(R.id.mobile_item_name)).setText(name);
		((TextView) row.findViewById(R.id.mobile_item_contact)).setText(
				(contact == null ? "" : contact) + "  " + (phone == null ? "" : phone));
		((TextView) row.findViewById(R.id.mobile_item_address)).setText(address);
	}
}
