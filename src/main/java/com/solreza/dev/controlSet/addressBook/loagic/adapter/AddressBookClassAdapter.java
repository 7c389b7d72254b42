/*
 * Feeds a ListView one row per AddressBookBean in the held list, reusing the sort-list row layout
 * with its catalog header, selection mark and invitation text hidden, and filling only the title
 * and the head image. The list is held by reference, so after setList or any change to the list
 * the caller must call notifyDataSetChanged before getCount and getView see the new rows.
 */
package com.solreza.dev.controlSet.addressBook.loagic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import java.util.List;

import fay.frame.fast.F;

/**
 * 班级联系人的适配器: one row per classmate (name and head picture) on AddressBookClassActivity.
 */
public class AddressBookClassAdapter extends BaseAdapter {
	private List<AddressBookBean> list;
	private Context mContext;
	private F F;

	public AddressBookClassAdapter(Context mContext, List<AddressBookBean> list) {
		this.mContext = mContext;
		this.list = list;
		F = new F(mContext);
	}

	/** Does not redraw; the caller calls notifyDataSetChanged. */
	public void setList(List<AddressBookBean> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// The three parts are hidden only when a row is first inflated; a recycled row was
		// inflated here too, so it keeps them hidden and only the title and image need refreshing
		// below.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.address_book_item_sort_listview, null);
			view.findViewById(R.id.catalog).setVisibility(View.GONE);
			view.findViewById(R.id.image_select).setVisibility(View.GONE);
			view.findViewById(R.id.txt_invitation).setVisibility(View.GONE);
		}
		AddressBookBean bean = list.get(position);
		((TextView) view.findViewById(R.id.title)).setText(bean.fullName);
		ImageView head = (ImageView) view.findViewById(R.id.image_head);
		// Both branches set the image, so an image call is made on every bind and a recycled row
		// gets this person's image; a null or empty headPicture uses the bundled default drawable.
		if (TextUtils.isEmpty(bean.headPicture)) {
			F.id(head).image(R.drawable.address_book_item_hea);
		} else {
			F.id(head).image(bean.headPicture);
		}
		return view;
	}
}
