/*
 * Shows articles from one layout that holds two forms: position 0 shows the title form and every
 * later position the compact article form, the other form hidden. The adapter owns its list,
 * starting empty and changed only through add, addAll and clear, none of which refreshes the view.
 * Every entry must be a CmsMainBean, as getView casts without checking.
 */
package com.solreza.dev.controlSet.cms.article.logic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ShowHtmlForTextView;
import com.frame.util.TimeUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.article.bean.CmsBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 文章列表适配器，首项以标题样式显示
 */
public class CmsMainIndexNineAdapterTwo extends BaseAdapter {
	private Context context;
	private List<CmsBean> publisharticleIndexList;// 文章数据
	private LayoutInflater container;
	private F fast;
	private ImageOptions options = null;// 加载图片配置
	private List<Map<String, String>> listCode;// 所有数据字典

	public CmsMainIndexNineAdapterTwo(Context context) {
		super();
		this.context = context;
		this.publisharticleIndexList = new ArrayList<CmsBean>();
		options = new ImageOptions();
		options.ratio = 1; // 定长宽比
		options.anchor = 0;
		options.fallback = R.drawable.model_image_loading; // 什么都没有时显示的图片
		container = LayoutInflater.from(context);
		fast = new F(context);
	}

	@Override
	public int getCount() {
		return publisharticleIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return publisharticleIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CmsMainBean publisharticleIndexBean =  (CmsMainBean) publisharticleIndexList.get(position);
		ViewHolder viewHolder;
		// One layout serves every position, so any recycled row already carries a holder for both
		// forms.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = container.inflate(R.layout.cms_publisharticle_index_nine_item_two, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.title_tit = (TextView) convertView.findViewById(R.id.title_tit);
			viewHolder.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);
			viewHolder.img_ico_tit = (ImageView) convertView.findViewById(R.id.img_ico_tit);
			viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			// layout_item holds the view with id layout_item_tit, the container of the title form.
			viewHolder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item_tit);
			viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both forms' visibility is set on every bind, since a recycled row may have last shown
		// the other form.
		if (position!=0) {
			viewHolder.ll_item.setVisibility(View.VISIBLE);
			viewHolder.layout_item.setVisibility(View.GONE);
			viewHolder.title.setText(ShowHtmlForTextView.stringIsNull(publisharticleIndexBean.title));
			Date data = TimeUtil.stringToDate(publisharticleIndexBean.publishedDtStr);
			viewHolder.txt_time.setText(TimeUtil.getShortFormatFifteen(data, publisharticleIndexBean.publishedDtStr));
			fast.id(viewHolder.img_ico).image(publisharticleIndexBean.imagePathFull, true, true, 0, R.drawable.model_image_loading, null, 0, 0.7692308f);
			// Position 1, the first article row under the title form, gets a 20dp top margin and
			// later rows 12dp, with 6dp left and right; each bind rewrites them so recycled rows
			// lose old spacing.
			LinearLayout.LayoutParams mImageViewParams = (LinearLayout.LayoutParams) viewHolder.ll_item.getLayoutParams();
			if(position==1){
				mImageViewParams.setMargins((int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,20), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), 0);
				viewHolder.ll_item.setLayoutParams(mImageViewParams);
			}else{
				mImageViewParams.setMargins((int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,12), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), 0);
				viewHolder.ll_item.setLayoutParams(mImageViewParams);
			}
		}else {
			viewHolder.layout_item.setVisibility(View.VISIBLE);
			viewHolder.ll_item.setVisibility(View.GONE);
			// The title is set without the stringIsNull wrapping used for article rows.
			viewHolder.title_tit.setText(publisharticleIndexBean.title);
			// The image loads only for a non-empty path; otherwise img_ico_tit is left untouched.
			if(publisharticleIndexBean.imagePathFull!=null&&!publisharticleIndexBean.imagePathFull.equals("")){
				fast.id(viewHolder.img_ico_tit).image(publisharticleIndexBean.imagePathFull, options);
			}
		}
		return convertView;
	}

	/**
	 * Caches the views of both forms from a single inflated row.
	 */
	private static class ViewHolder {
		TextView title,title_tit,txt_time;
		ImageView img_ico,img_ico_tit;
		LinearLayout ll_item;
		RelativeLayout layout_item;
	}

	public List<CmsBean> getPublisharticleIndexList() {
		return publisharticleIndexList;
	}

	/**
	 * 设置数据字典列表
	 */
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Appends in the given order; the argument must be non-null.
	 */
	public void addAll(List<CmsBean> publisharticleIndexList) {
		this.publisharticleIndexList.addAll(publisharticleIndexList);
	}
	
	public void add(CmsBean bean) {
		this.publisharticleIndexList.add(bean);
	}

	/**
	 * 获取指定id的数据字典
	 */
	private Map<String, String> getCode(String codeId) {
		// Linear search for the first dictionary row whose codeId entry equals codeId; null when
		// nothing matches, the dictionary is unset or codeId is null.
		Map<String, String> code = null;
		if (listCode != null && codeId != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					code = listCode.get(i);
					break;
				}
			}
		}
		return code;
	}
	/**
	 * Converts a value in a TypedValue unit to pixels from the display metrics; 20dp at density
	 * 1.5 gives 30.0, cast to 30 by callers.
	 */
	public float getRawSize(int unit, float value){
		Resources res = context.getResources();
		return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
	}
	/**
	 * Empties the owned list in place, so a list previously returned by getPublisharticleIndexList
	 * becomes empty too.
	 */
	public void clear(){
		publisharticleIndexList.clear();
	}
	
}
