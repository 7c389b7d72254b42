/*
 * Binds after-service progress entries to a timeline-style list and reuses rows through a
 * ViewHolder kept in each row's tag. Each row shows a sequence number, content, buyer order
 * numbers, the formatted publish time and a status label looked up from the code maps given to
 * setListCode. The entry at position 0 is drawn in black and the others in gray. A bottom
 * connector line appears on every row except the last.
 */
package com.talrorel.orders.afterService.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.util.FileUtil;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.TimeUtil;
import com.talrorel.orders.afterService.bean.AfterserviceprogressBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class AfterserviceprogressIndexAdapter extends BaseAdapter {
	private Context context;
	private ImageOptions options = null;
	private List<AfterserviceprogressBean> afterserviceprogressIndexList;
	private LayoutInflater container;
	/**
	 * Maps keyed by codeId, codeDesc and fontColor. While this is null, every status lookup misses
	 * and the label stays empty.
	 */
	private List<Map<String, String>> listCode;

	public AfterserviceprogressIndexAdapter(Context context,
			List<AfterserviceprogressBean> list) {
		this.context = context;
		this.afterserviceprogressIndexList = list;
		options = new ImageOptions();
		options.ratio = 1.0f;// 宽高比例，px 比例1:1，单位px
		options.anchor = 0.0f;// 参考点
		options.fallback = R.drawable.model_image_loading;// 加载中图片
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return afterserviceprogressIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return afterserviceprogressIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up once per new row. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(
					com.palmla.university.student.R.layout.afterserviceprogress_index_item, null);
			holder.sequnceNum = (TextView) convertView.findViewById(com.palmla.university.student.R.id.sequnceNum);
			holder.progressContent = (TextView) convertView.findViewById(com.palmla.university.student.R.id.progressContent);
			holder.buyOrderNums = (TextView) convertView.findViewById(com.palmla.university.student.R.id.buyOrderNums);
			holder.publishDtStr = (TextView) convertView.findViewById(com.palmla.university.student.R.id.publishDtStr);
			holder.progressStatusCode = (TextView) convertView.findViewById(com.palmla.university.student.R.id.progressStatusCode);
			holder.orderdistribution_line_bottom = convertView.findViewById(com.solreza.dev.R.id.orderdistribution_line_bottom);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AfterserviceprogressBean bean = afterserviceprogressIndexList.get(position);
		if (bean != null) {
				// String joining turns the number into text, so setText(int) does not treat it as
				// a resource id.
				holder.sequnceNum.setText(bean.sequnceNum + "" + "");
				holder.progressContent.setText(ShowHtmlForTextView.stringIsNull(bean.progressContent));
				holder.buyOrderNums.setText(ShowHtmlForTextView.stringIsNull(bean.buyOrderNums));
				holder.publishDtStr.setText(TimeUtil.formatDateTime(bean.publishDtStr));
				// A null status code is normalised before the lookup. When no code entry matches,
				// the label is cleared.
				String str = ShowHtmlForTextView.stringIsNull(bean.progressStatusCode);
				Map<String, String> mapCode = getCode(str);
				if (mapCode != null) {
					holder.progressStatusCode.setText(mapCode.get("codeDesc"));
					holder.progressStatusCode.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
				} else {
					holder.progressStatusCode.setText("");
					holder.progressStatusCode.setBackgroundResource(0);
				}
				// Both colours are set on every bind, because a recycled view that last showed
				// position 0 would otherwise keep its black text on a later row.
				if (position == 0) {
					holder.publishDtStr.setTextColor(context.getResources().getColor(com.example.bssframe.R.color.black));
					holder.progressContent.setTextColor(context.getResources().getColor(com.example.bssframe.R.color.black));
				}else{
					holder.publishDtStr.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.gray_999));
					holder.progressContent.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.gray_999));
					// This visibility is always overridden by the last-row check that follows,
					// which decides the final state.
					holder.orderdistribution_line_bottom.setVisibility(View.VISIBLE);
				}
				// The last index is size()-1. For a one-entry list, position 0 is both first and
				// last, so it gets black text and no bottom line. For three entries, rows 0 and 1
				// show the line and row 2 hides it.
				if (position == afterserviceprogressIndexList.size()-1) {
					holder.orderdistribution_line_bottom.setVisibility(View.GONE);
				}else{
					holder.orderdistribution_line_bottom.setVisibility(View.VISIBLE);
				}
		}
		return convertView;
	}
	/**
	 * Caches the row's child views, including the plain View used as the bottom connector line.
	 */
	private static class ViewHolder {
		public View orderdistribution_line_bottom;
		public TextView sequnceNum;
		public TextView progressContent;
		public TextView buyOrderNums;
		public TextView publishDtStr;
		public TextView progressStatusCode;
	}

	// ----------------------------public get methed---------------------

	public List<AfterserviceprogressBean> getAfterserviceprogressIndexList() {
		return afterserviceprogressIndexList;
	}

	public void setAfterserviceprogressIndexList(
			List<AfterserviceprogressBean> list) {
		// This replaces the reference only. notifyDataSetChanged is needed for the rows and the
		// last-row check to use the new list.
		this.afterserviceprogressIndexList = list;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Linear scan returning the first map whose codeId equals str. It returns null when listCode
	 * or str is null or nothing matches.
	 */
	private Map<String, String> getCode(String str)
	{
		if(listCode!=null && str!=null)
		{
			for(int i=0;i<listCode.size();i++)
			{
				if(str.equals(listCode.get(i).get("codeId")))
				{
					return listCode.get(i);
				}
			}
		}
		return null;
	}
}
