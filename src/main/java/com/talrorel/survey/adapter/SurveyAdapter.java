/*
 * Renders each SurveyBean as one row that shows only its name. It reads the list reference it was
 * given, so the activity replaces that reference with setList and must call notifyDataSetChanged
 * afterwards.
 */
package com.talrorel.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solreza.dev.R;
import com.talrorel.survey.bean.SurveyBean;

import java.util.List;

/**
 *  商业问卷列表
 *
 */
public class SurveyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater container;
	// 数据
	private List<SurveyBean> publishcolumnIndexList;

	public SurveyAdapter(Context context, List<SurveyBean> publishcolumnIndexList) {
		this.context = context;
		this.publishcolumnIndexList = publishcolumnIndexList;
		this.container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return publishcolumnIndexList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return publishcolumnIndexList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// 绑定数据
		ViewHolder viewHolder = null;
		// A null convertView inflates a new row and stores its holder in the tag; a recycled row
		// reuses that holder instead of looking the TextView up again.
		if (arg1 == null) {
			viewHolder = new ViewHolder();
			arg1 = container.inflate(R.layout.activity_survey_order_form_index_item, null);
			viewHolder.txt_name = (TextView) arg1.findViewById(com.example.bssframe.R.id.txt_name);
			arg1.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) arg1.getTag();
		}
		SurveyBean d = publishcolumnIndexList.get(position);
		// 绑定信息
		if (d != null) {
			viewHolder.txt_name.setText(d.name);
		}
		return arg1;
	}


	static public class ViewHolder {
		public TextView txt_name;
	}

	// 绑定数据
	public void setList(List<SurveyBean> list) {
		this.publishcolumnIndexList = list;
	}

}
