/*
 * Adapts note beans to richer list rows: a short title, a tag name, a body preview of up to 60
 * characters, a formatted publish time and an image. Each row's views are cached in a holder on
 * the recycled view. The publish string is parsed by fromDateStringToLong and formatted with
 * TimeUtil, and the raw string is shown instead when parsing throws.
 */
package com.talrorel.entitynote.logic.adapter;

import android.content.Context;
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
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EntitynoteIndexAllChilAdapter extends BaseAdapter {

	private LayoutInflater container;
	private Context context;
	private List<EntitynoteBean> entitynoteIndexList;
	private ImageOptions options = null;
	private F F;
	public EntitynoteIndexAllChilAdapter(Context context,
			List<EntitynoteBean> entitynoteIndexList) {
		this.context = context;
		this.entitynoteIndexList = entitynoteIndexList;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(
					R.layout.entitynote_new_fragment_item, null);
			holder.txt_tit = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_tit);
			holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);//标签名称
			holder.txt_con = (TextView) convertView.findViewById(R.id.txt_con);//内容
			holder.txt_tiem = (TextView) convertView.findViewById(R.id.txt_tiem);//tiem
			holder.iamge_path = (ImageView) convertView.findViewById(R.id.iamge_path);//图片
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntitynoteBean EntitynoteBean = entitynoteIndexList.get(position);
		// 笔记title
		String content = EntitynoteBean.content;
		// Content is truncated before markup is converted, so tag characters count toward the 8-
		// and 60-character limits.
		if (content.length() > 8) {
			content = content.substring(0, 8);
		}
		holder.txt_tit.setText(HtmlUtil.htmlToText(content));
		// 标签
		holder.txt_type.setText(ShowHtmlForTextView.stringIsNull(EntitynoteBean.entityTypeName));
		//笔记内容
		String content2 = EntitynoteBean.content;
		// A 100-character body becomes its first 60 characters plus an ellipsis, 63 characters in
		// all before markup is stripped.
		if (content2.length() > 60) {
			content2 = content2.substring(0, 60)+"...";
		}
		holder.txt_con.setText(HtmlUtil.htmlToText(content2));
		// 发布时间
		if (!TextUtils.isEmpty(EntitynoteBean.publishedDtStr)) {
			// A failed parse surfaces here as a RuntimeException from fromDateStringToLong, and
			// the unparsed string is shown instead.
			try {
				long tiem = fromDateStringToLong(EntitynoteBean.publishedDtStr);
				holder.txt_tiem.setText(TimeUtil.getData(tiem));
			} catch (RuntimeException e) {
				holder.txt_tiem.setText(EntitynoteBean.publishedDtStr);
			}
		} else {
			holder.txt_tiem.setText("");
		}
		//图片
		if (!TextUtils.isEmpty(EntitynoteBean.filePath)) {
			 // Loads the image at the path into the row's ImageView; the else branch resets a
			 // recycled row to the placeholder so an old image does not linger.
			 ImageLoader.getInstance().displayImage(
			 		EntitynoteBean.filePath, holder.iamge_path);
		}else{
			holder.iamge_path.setImageResource(com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading);//默认都是没有图片
		}
		return convertView;
	}

	/**
	 * 时间转long间
	 * @param inVal
	 * @return
	 */
	public long fromDateStringToLong(String inVal) { 
		Date date = null; 
		// A new formatter is built on each call; parsing reads from the start of the string, so
		// trailing text such as seconds after the minutes is ignored.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		try { 
			date = inputFormat.parse(inVal);
		} catch (Exception e) {
			// On a parse failure the error is only printed and date stays null, so getTime then
			// throws and getView's catch handles it.
			e.printStackTrace();
		} 
		return date.getTime(); 
	}
	
	
	private static class ViewHolder {
		TextView txt_tit;
		TextView txt_type;
		TextView txt_con;
		TextView txt_tiem;
		ImageView iamge_path;
	}
	
	
	/**
	 * Replaces the list reference without notifying; call notifyDataSetChanged afterwards.
	 */
	public void setEntitynoteIndexList(List<EntitynoteBean> entitynoteIndexList) {
		this.entitynoteIndexList = entitynoteIndexList;
	}



}
