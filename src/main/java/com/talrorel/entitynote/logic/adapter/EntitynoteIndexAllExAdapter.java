/*
 * Adapts note beans to group rows that show a course name and its note count. Rows reuse a holder
 * kept in the view tag. The list is held by reference, so setEntitynoteIndexList only takes effect
 * once the adapter is told the data changed.
 */
package com.talrorel.entitynote.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.entitynote.bean.EntitynoteBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;

public class EntitynoteIndexAllExAdapter extends BaseAdapter {

	private LayoutInflater container;
	private Context context;
	private List<EntitynoteBean> entitynoteIndexList;
	private ImageOptions options = null;
	private F F;
	/**
	 * The list is kept by reference, so the caller's edits to it show on the next redraw.
	 */
	public EntitynoteIndexAllExAdapter(Context context,
			List<EntitynoteBean> entitynoteIndexList) {
		this.context = context;
		this.entitynoteIndexList = entitynoteIndexList;
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.round = 5;
		options.anchor = 0.0f;
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);
		F = new F(this.context);
	}

	@Override
	public int getCount() {
		return entitynoteIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return entitynoteIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolderGroup holder = null;
		// Views are inflated and looked up only for new rows; recycled rows fetch the cached
		// holder.
		if (convertView == null) {
			holder = new ViewHolderGroup();
			convertView = container.inflate(
					com.palmla.university.student.R.layout.entitynote_all_gr_fragment_item, null);
			holder.txt_tit = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_tit);
			holder.txt_number = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		EntitynoteBean EntitynoteBean = entitynoteIndexList.get(position);
		// Each item's fields go straight into the two labels, with no null or empty handling.
		holder.txt_tit.setText(EntitynoteBean.courseName);
		holder.txt_number.setText(EntitynoteBean.noteCount);
		
		return convertView;
	}

	private static class ViewHolderGroup {
		TextView txt_tit;
		TextView txt_number;
	}
	
	public void setEntitynoteIndexList(List<EntitynoteBean> entitynoteIndexList) {
		this.entitynoteIndexList = entitynoteIndexList;
	}


}
