/*
 * Binds a list of MeetinginfoBean to rows showing the topic, the formatted start time, a status
 * label and an image. Each row's child views are looked up once and cached in a ViewHolder kept as
 * the row's tag. The status text and background come from the code list given to setListCode,
 * matched by codeId; until it is set, status labels are blank.
 */
package com.talrorel.meetingInfo.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.util.FileUtil;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.TimeUtil;
import com.talrorel.meetingInfo.bean.MeetinginfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * activity列表项的显示.
 */
public class MeetinginfoIndexAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater container;
	private List<MeetinginfoBean> meetinginfoIndexList;
	/**
	 * Status code maps read by their codeId, codeDesc and fontColor keys; null until setListCode
	 * is called.
	 */
	private List<Map<String, String>> listCode;

	public MeetinginfoIndexAdapter(Context context,
			List<MeetinginfoBean> meetinginfoIndexList) {
		super();
		this.context = context;
		this.meetinginfoIndexList = meetinginfoIndexList;
		this.container = LayoutInflater.from(context);
	}

	public int getCount() {
		// The list must not be null, because its size is read directly.
		return meetinginfoIndexList.size();
	}

	public Object getItem(int position) {
		return meetinginfoIndexList.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than meeting identity.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated and its views cached; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(
					R.layout.meetinginfo_index_item, null);
			/*
			 * 会议主题
			 */
			holder.meetingTopic = (TextView) convertView
					.findViewById(R.id.meetingTopic);

			/*
			 * 会议时间（开始）
			 */
			holder.meetingBeginDtStr = (TextView) convertView
					.findViewById(R.id.meetingBeginDtStr);

			/*
			 * 会议状态
			 */
			holder.meetingStatusCode = (TextView) convertView
					.findViewById(R.id.meetingStatusCode);

			/*
			 * 图片
			 */
			holder.imagePath = (ImageView) convertView
					.findViewById(com.example.bssframe.R.id.imagePath);

			holder.layout_item = (RelativeLayout) convertView
					.findViewById(com.example.bssframe.R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MeetinginfoBean item = meetinginfoIndexList.get(position);
		// The tag is set on every bind, so a recycled row carries the bean of its current
		// position.
		holder.layout_item.setTag(item);

		if (item != null) {

					/*
			 * 会议主题
			 */
						holder.meetingTopic.setText(ShowHtmlForTextView
					.stringIsNull(item.meetingTopic));

			/*
			 * 会议时间（开始）
			 */
						holder.meetingBeginDtStr.setText(TimeUtil
					.formatDateTime(item.meetingBeginDtStr));

			/*
			 * 会议状态
			 */
			Map<String,String> mapCode =getCode (ShowHtmlForTextView.stringIsNull(item.meetingStatusCode));
			// With no matching code, this view is cleared, so a recycled row does not keep its
			// earlier text and background.
			if(mapCode!=null){
				// The background resource is chosen by FileUtil.setBgIcon from the code's
				// fontColor value.
				holder.meetingStatusCode.setText(mapCode.get("codeDesc"));
				holder.meetingStatusCode.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));

			}else{
				holder.meetingStatusCode.setText("");
				holder.meetingStatusCode.setBackgroundResource(0);
			}

			String news_picture = ShowHtmlForTextView.stringIsNull(item.imagePathFull);
			// The full image path is loaded asynchronously, using the default display options from
			// CommonTools.
			ImageLoader.getInstance().displayImage(news_picture, holder.imagePath, CommonTools.getDefaultImgOption());

		}

		return convertView;
	}

	public List<MeetinginfoBean> getMeetinginfoIndexList() {
		return meetinginfoIndexList;
	}

	public void setMeetinginfoIndexList(
			List<MeetinginfoBean> meetinginfoIndexList) {
		// Only replaces the reference; as with any BaseAdapter, notifyDataSetChanged must be
		// called for the list to redraw.
		this.meetinginfoIndexList = meetinginfoIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		// Rows already on screen keep their status labels until they are bound again.
		this.listCode = listCode;
	}

	/**
	 * Linear search that returns the first code map whose codeId equals str; a null list or a null
	 * str returns null.
	 */
	private Map<String,String> getCode(String str){
		Map<String,String> map=null;
		if(listCode!=null&&str!=null){
			for(int i=0;i<listCode.size();i++){
				if(str.equals(listCode.get(i).get("codeId"))){
					map=listCode.get(i);
					break;
				}
			}
		}
		return  map;
	}

	private static class ViewHolder {
		TextView meetingTopic;
		TextView meetingBeginDtStr;
		TextView meetingStatusCode;
		ImageView imagePath;
		RelativeLayout layout_item;
	}
}
