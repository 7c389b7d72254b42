/*
 * Binds AddressBookBean rows for choosing friends' cards. Each row shows a display name, a check
 * mark when isShareSel is true, and a head picture taken from the JSON in toUserInfo. A letter
 * header appears on the first row of each letter. The header logic assumes the list is sorted so
 * that each letter's rows are together, as PinyinComparator orders them. updateListView swaps in a
 * new list, for example a filtered one.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import fay.frame.fast.F;

/**
 * 好友名片选择的适配器: the friends sorted by letter, a letter header above each letter's first row
 * and a check mark on the chosen ones (AddressBookBusinessCardActivity).
 */
public class AddressBookCardAdapter extends BaseAdapter {
	private List<AddressBookBean> list;
	private Context mContext;
	private F F;

	public AddressBookCardAdapter(Context mContext, List<AddressBookBean> list) {
		this.mContext = mContext;
		this.list = list;
		F = new F(mContext);
	}

	/** 刷新ListView */
	public void updateListView(List<AddressBookBean> list) {
		// The caller's list is used as it is, not copied, so later changes to it show on the next
		// redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	public List<AddressBookBean> getList() {
		return list;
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
		ViewHolder holder;
		AddressBookBean bean = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.address_book_item_sort_listview, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.title);
			holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			holder.image_select = (ImageView) view.findViewById(R.id.image_select);
			holder.image_head = (ImageView) view.findViewById(R.id.image_head);
			// The invitation text is hidden in every row of this adapter.
			view.findViewById(R.id.txt_invitation).setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A header shows only where this row is the first of its letter: with letters [A, A, B],
		// rows 0 and 2 get "A" and "B", and row 1 gets none. getPositionForSection scans from the
		// top each time.
		if (position == getPositionForSection(bean.sortLetters.charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(bean.sortLetters);
		} else {
			// The header is hidden explicitly because a recycled row may still show one.
			holder.tvLetter.setVisibility(View.GONE);
		}
		// The remark name, when set, takes the place of the name.
		holder.tvTitle.setText(!TextUtils.isEmpty(bean.remarkName) ? bean.remarkName : bean.name);
		holder.image_select.setVisibility(bean.isShareSel() ? View.VISIBLE : View.GONE);
		String headPicture = null;
		// The literal text "null" is skipped as well as empty text, since neither can be parsed as
		// an object.
		if (!TextUtils.isEmpty(bean.toUserInfo) && !"null".equals(bean.toUserInfo)) {
			try {
				// optString gives "" when headPicture is absent, which falls back to the default
				// image below.
				headPicture = new JSONObject(bean.toUserInfo).optString("headPicture");
			} catch (JSONException e) {
				// Malformed JSON leaves headPicture null, so the default image is shown.
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(headPicture)) {
			F.id(holder.image_head).image(R.drawable.address_book_item_hea);
		} else {
			F.id(holder.image_head).image(headPicture);
		}
		return view;
	}

	/** The first row whose sort letter is the given one, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// The uppercased first letter is compared as a char code with section, so 'B' matches
			// 66.
			if (list.get(i).sortLetters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		// -1 when no row has that letter; getView's comparison then fails, so no header is shown.
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter, tvTitle;
		ImageView image_select, image_head;
	}
}
