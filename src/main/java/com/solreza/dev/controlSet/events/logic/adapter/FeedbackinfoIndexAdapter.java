/*
 * Adapts a list of FeedbackinfoBean records to rows that show a title and a detail text, with the
 * detail converted from HTML to plain text by HtmlUtil. A row is inflated only when no recycled
 * view is supplied, and its child views are cached in a ViewHolder stored as the row's tag. The
 * bean list is held by reference and replaced through setFeedbackinfoIndexList, after which the
 * list view needs a data-change notification.
 */
package com.solreza.dev.controlSet.events.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.HtmlUtil;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoBean;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/***************************************
 * 功能说明: 列表Adapter
 * 
 * 
 ***************************************/
@SuppressWarnings({ "deprecation" })
public class FeedbackinfoIndexAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater container;

	private List<Map<String, String>> listCode;

	private List<FeedbackinfoBean> feedbackinfoIndexList;

	private ImageOptions options = null;

	// The list is kept by reference and must be non-null, since getCount, getItem and getView read
	// it directly.
	public FeedbackinfoIndexAdapter(Context context, List<FeedbackinfoBean> feedbackinfoList) {
		this.context = context;
		this.feedbackinfoIndexList = feedbackinfoList;
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.anchor = 0;
		container = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return feedbackinfoIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbackinfoIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.feedbackinfo_index_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.detailInfo = (TextView) convertView.findViewById(R.id.detailInfo);
			viewHolder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FeedbackinfoBean info = feedbackinfoIndexList.get(position);
		// Each bean is tagged onto its row layout so the record behind a row view can be
		// recovered; a null entry skips the text updates.
		viewHolder.layout_item.setTag(info);
		
		if (info != null) {
			viewHolder.title.setText(ShowHtmlForTextView.stringIsNull(info.title));
			viewHolder.detailInfo.setText(HtmlUtil.htmlToText(info.detailInfo));
		}
		return convertView;
	}

	public List<FeedbackinfoBean> getFeedbackinfoIndexList() {
		return feedbackinfoIndexList;
	}

	public void setFeedbackinfoIndexList(List<FeedbackinfoBean> feedbackinfoIndexList) {
		this.feedbackinfoIndexList = feedbackinfoIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	// Returns the first code map whose codeId value matches, or null when the table or the id is
	// null or no entry matches.
	private Map<String, String> getCode(String codeId) {
		if (listCode != null && codeId != null)
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		return null;
	}

	private static class ViewHolder {
		TextView title;
		TextView detailInfo;
		TextView but_edit;
		TextView but_lncrease;
		RelativeLayout layout_item;
		ViewGroup holder;
	}
}
