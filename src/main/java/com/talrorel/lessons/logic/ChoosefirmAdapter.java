/*
 * Shows each FirmBean's name as one row and reuses recycled row views. Positions map directly to
 * list indexes.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.lessons.bean.FirmBean;
import com.palmla.university.student.R;

import java.util.List;

/**
 * 公司/学校列表的行适配器: 每行显示一个 FirmBean 的名称.
 */
public class ChoosefirmAdapter extends BaseAdapter {
	private Context mContext;
	private List<FirmBean> list;

	public ChoosefirmAdapter(Context context, List<FirmBean> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Replacing the list does not notify the view; call notifyDataSetChanged afterwards for the
	 * rows to redraw.
	 */
	public void setListData(List<FirmBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a value taken from the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent ignores the layout params set on the row root in XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lessons_firm_itemview, null);
		}
		((TextView) convertView.findViewById(R.id.lessons_firm_name)).setText(list.get(position).name);
		return convertView;
	}
}
