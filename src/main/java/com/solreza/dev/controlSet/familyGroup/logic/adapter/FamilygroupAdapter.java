/*
 * Supplies a list widget with one row per FamilymemberBean, inflating familygroup_item_query and
 * keeping its three child views in a ViewHolder stored on the row's tag. getView shows the bean's
 * familyGroupName. It loads the bean's imagePathFull, after passing it through
 * HtmlUtil.urlDecoder, into the round image through f. When that path is null or empty it shows
 * default_avatar instead, and it always hides txt_new. The bean list is held by reference and read
 * on every getCount and getView call.
 */
package com.solreza.dev.controlSet.familyGroup.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.HtmlUtil;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class FamilygroupAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<Map<String,String>> listCode;//公共代码
	private List<FamilymemberBean> familymemberIndexList;
	private F f;
    private ImageOptions options=null;
	private LayoutInflater container;// 布局生成容器

	/**
	 * The list must be non-null, because getCount calls size() on it without a check.
	 */
	public FamilygroupAdapter(Context context, List<FamilymemberBean> familymemberIndexList) {
		this.context = context;
		this.familymemberIndexList = familymemberIndexList;
        options = new ImageOptions();
        options.ratio = 1f;
        options.anchor = 0.0f;
		container = LayoutInflater.from(context);
		f = new F(context);
	}

	@Override
	public int getCount() {
		return familymemberIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return familymemberIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not follow a bean when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its views are looked up once. A recycled row takes its
		// ViewHolder back from the tag, so each field bound below must be set on every call, or
		// the old row's value stays.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(R.layout.familygroup_item_query,null);
			holder.userName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_new = (TextView) convertView.findViewById(R.id.txt_new);
			holder.img_view = (CircleImageView) convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        FamilymemberBean bean = familymemberIndexList.get(position);
		if (bean != null) {
			holder.userName.setTag(bean);
			holder.userName.setText(ShowHtmlForTextView.stringIsNull(bean.familyGroupName));
			String headPicture = bean.imagePathFull;
			if (headPicture != null && !"".equals(headPicture)) {
				headPicture = HtmlUtil.urlDecoder(headPicture);
				f.id(holder.img_view).image(headPicture, CommonTools.getImageOptions());
			} else {
				holder.img_view.setImageResource(R.drawable.default_avatar);
			}
			holder.txt_new.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView userName;
		TextView txt_new;
		CircleImageView img_view;
	}

	public List<FamilymemberBean> getFamilymemberIndexList() {
		return familymemberIndexList;
	}

	public void setFamilymemberIndexList(
			List<FamilymemberBean> familymemberIndexList) {
		// This only swaps the reference; the list widget shows the new rows after
		// notifyDataSetChanged is called.
		this.familymemberIndexList = familymemberIndexList;
	}
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}
}
