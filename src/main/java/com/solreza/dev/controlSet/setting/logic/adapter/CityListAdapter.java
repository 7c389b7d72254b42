package com.solreza.dev.controlSet.setting.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.setting.CityListActivity.CityItemObj;

import java.util.List;

/**
 * The city list's rows: each city's Chinese name, the row's city kept as the name view's tag (the
 * list's click reads it there), and a mark on the city whose code the screen was opened with.
 */
public class CityListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CityItemObj> mDatas;
	private String mCurrentCode;

	public CityListAdapter(Context context, List<CityItemObj> datas, String currentCode) {
		this.mContext = context;
		this.mDatas = datas;
		this.mCurrentCode = currentCode;
	}

	public void updateListView(List<CityItemObj> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.frame_item_city, parent, false);
		}
		CityItemObj obj = mDatas.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.cityNameText);
		name.setText(obj.cnName);
		name.setTag(obj);
		ImageView mark = (ImageView) convertView.findViewById(R.id.right_image);
		mark.setVisibility(mCurrentCode != null && mCurrentCode.equals(obj.cityNums) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
