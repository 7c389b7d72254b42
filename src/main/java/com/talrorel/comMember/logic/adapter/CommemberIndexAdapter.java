/*
 * Binds a list of member beans to list rows that show a full name, a grade name and a picture.
 * getView inflates the row layout only when no recycled view is given, and caches the child views
 * in a ViewHolder stored as that view's tag. It then fills the holder from the bean at that
 * position. The picture is loaded from the bean's full image path with shared options, or set to
 * the loading drawable when the path is empty. A separate list of code maps can be set and
 * searched by codeId.
 */
package com.talrorel.comMember.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ShowHtmlForTextView;
import com.talrorel.comMember.bean.CommemberBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class CommemberIndexAdapter extends BaseAdapter {
	private Context context;
	private List<CommemberBean> commemberIndexList;
	private ImageOptions options = null;
	private List<Map<String, String>> listCode;
	
	private LayoutInflater container;
	public CommemberIndexAdapter(Context context, List<CommemberBean> commemberIndexList) {
		super();
		this.context = context;
		this.commemberIndexList = commemberIndexList;
		// These options are built once and reused for every image load: a 1.0 ratio, a 0.0 anchor
		// and the loading drawable as fallback.
		options = new ImageOptions();
		options.ratio=1.0f;
		options.anchor=0.0f;
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return commemberIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return commemberIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is being recycled, so the layout is inflated and its
		// children are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.commember_index_item, null);
			holder.fullname = (TextView) convertView.findViewById(com.palmla.university.student.R.id.fullname);
			holder.imagePath = (ImageView) convertView.findViewById(com.example.bssframe.R.id.imagePath);
			holder.memberGradeName = (TextView) convertView.findViewById(com.palmla.university.student.R.id.memberGradeName);
			holder.layout_item=(RelativeLayout)convertView.findViewById(com.example.bssframe.R.id.layout_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommemberBean commember = commemberIndexList.get(position);
		// The row's bean, null included, stays reachable from layout_item's tag.
		holder.layout_item.setTag(commember);
		if (commember != null) {
			holder.fullname.setText(ShowHtmlForTextView.stringIsNull(commember.fullname));
			String news_picture = ShowHtmlForTextView.stringIsNull(commember.imagePathFull);
			// An empty path skips the image load, and the placeholder then covers any picture left
			// in a recycled row.
			if (news_picture!=null && !"".equals(news_picture)){
				S.getF().id(holder.imagePath).image(news_picture, options);
			}else{
				holder.imagePath.setImageResource(R.drawable.model_image_loading);
			}
			holder.memberGradeName.setText(ShowHtmlForTextView.stringIsNull(commember.memberGradeName));
			
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView imagePath;
		TextView fullname;
		TextView memberGradeName;
		RelativeLayout layout_item;
	}

	public List<CommemberBean> getCommemberIndexList() {
		return commemberIndexList;
	}

	/**
	 * The list is replaced without notifyDataSetChanged, so the caller must trigger a refresh.
	 */
	public void setCommemberIndexList(List<CommemberBean> commemberIndexList) {
		this.commemberIndexList = commemberIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Scans in order and returns the first map whose "codeId" entry equals codeId. It returns null
	 * when either input is null or no map matches.
	 */
	private Map<String, String> getCode(String codeId) {
		if (listCode != null && codeId != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId")))
					return listCode.get(i);
			}
		}
		return null;
	}
	

}
