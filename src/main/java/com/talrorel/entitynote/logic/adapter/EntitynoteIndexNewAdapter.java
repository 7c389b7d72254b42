/*
 * Adapts note beans to rows with a tag name, a short title, a body preview, a publish time and an
 * image. getView truncates the content twice, renders the title through Html.fromHtml and the
 * preview as plain text. It turns the publish string into a time through fromDateStringToLong,
 * which returns 0 instead of throwing, so a bad date just leaves the label blank. Rows reuse a
 * holder stored in the view tag.
 */
package com.talrorel.entitynote.logic.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.util.HtmlUtil;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.TimeUtil;
import com.talrorel.entitynote.bean.EntitynoteBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EntitynoteIndexNewAdapter extends BaseAdapter {

	private LayoutInflater container;
	private Context context;
	private List<EntitynoteBean> entitynoteIndexList;
	private ImageOptions options = null;
	private F F;
	public EntitynoteIndexNewAdapter(Context context,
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
		ViewHolder holder = null;
		// Only new rows are inflated and wired; recycled rows reuse the holder, so every branch
		// below must set each view to avoid stale content.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(
					com.palmla.university.student.R.layout.entitynote_new_fragment_item, null);
			holder.txt_tit = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_tit);
			holder.txt_type = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_type);//标签名称
			holder.txt_con = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_con);//内容
			holder.txt_tiem = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_tiem);//tiem
			holder.iamge_path = (ImageView) convertView.findViewById(com.palmla.university.student.R.id.iamge_path);//图片
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntitynoteBean entitynoteIndex = entitynoteIndexList.get(position);
		String content= entitynoteIndex.content;
		// Content is cut to 8 characters for the title and, separately, to 60 plus an ellipsis for
		// the preview, both before markup handling, so tag characters count toward the limits.
		if(content.length() > 8){
			content = content.substring(0,8);
		}
		holder.txt_type.setText(ShowHtmlForTextView.stringIsNull(entitynoteIndex.entityTypeName));
		
		String content2= entitynoteIndex.content;
		if(content2.length() > 60){
			content2 = content2.substring(0,60)+"...";
		}
		// Empty content leaves both title and preview blank; non-empty content fills the title
		// with rendered HTML and the preview with stripped text.
		if(content != null && !"".equals(content)){
			holder.txt_tit.setText(Html.fromHtml(content));
			holder.txt_con.setText(HtmlUtil.htmlToText(content2));
		} else {
			holder.txt_tit.setText("");
			holder.txt_con.setText("");
		}
		
		// Date        
		if (!TextUtils.isEmpty(entitynoteIndex.publishedDtStr)) {
			// A zero result means parsing failed, and it is shown as an empty label rather than a
			// time.
			long tiem = fromDateStringToLong(entitynoteIndex.publishedDtStr);
			 holder.txt_tiem.setText(tiem != 0 ? TimeUtil.getData(tiem) : "");
		} else {
			holder.txt_tiem.setText("");
		}
		//图片
		if (!TextUtils.isEmpty(entitynoteIndex.filePath)) {
			 // The loader fetches the image from the path asynchronously; without a path, the
			 // placeholder replaces any image left on a recycled row.
			 ImageLoader.getInstance().displayImage(
					 entitynoteIndex.filePath, holder.iamge_path);
		}else{
			holder.iamge_path.setImageResource(R.drawable.model_image_loading);//默认都是没有图片
		}
		return convertView;
	}
	
	
	public List<EntitynoteBean> getEntitynoteIndexList() {
		return entitynoteIndexList;
	}

	/**
	 * Swaps the list reference only; the caller must trigger the refresh.
	 */
	public void setEntitynoteIndexList(List<EntitynoteBean> entitynoteIndexList) {
		this.entitynoteIndexList = entitynoteIndexList;
	}

	private static class ViewHolder {
		TextView txt_tit;
		TextView txt_type;
		TextView txt_con;
		TextView txt_tiem;
		ImageView iamge_path;
	}
	/**
	 * 时间转long间
	 * @param inVal
	 * @return
	 */
	public long fromDateStringToLong(String inVal) { 
		Date date = null; 
		// The pattern needs a date, a space and hours:minutes; since parsing starts at the
		// beginning, trailing seconds are ignored, while a date alone fails.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		try { 
			date = inputFormat.parse(inVal);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// 0 is the failure marker, returned when parsing threw and date stayed null.
		return date != null ? date.getTime() : 0; 
	}
	
	
}
