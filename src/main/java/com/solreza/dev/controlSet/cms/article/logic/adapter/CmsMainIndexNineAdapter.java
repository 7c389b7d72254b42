/*
 * Backs a list that mixes article rows (CmsMainBean) and title rows (CmsTitBean), each drawn from
 * its own layout. The adapter owns its list, which starts empty and changes only through add,
 * addAll and clear; none of these refreshes the view. getView picks the layout from the entry's
 * type and tells which layout a recycled row came from by which holder fields are null.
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
import com.solreza.dev.controlSet.cms.article.bean.CmsTitBean;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 文章列表适配器，包含文章项与标题项
 */
public class CmsMainIndexNineAdapter extends BaseAdapter {
	private Context context;
	private List<CmsBean> publisharticleIndexList;// 文章数据
	private LayoutInflater container;
	private F fast;
	private ImageOptions options = null;// 加载图片配置
	private List<Map<String, String>> listCode;// 所有数据字典

	public CmsMainIndexNineAdapter(Context context) {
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
		CmsBean bean = publisharticleIndexList.get(position);
		// A null entry fails instanceof and is handled by the title branch.
		if (bean instanceof CmsMainBean) {
			ViewHolder viewHolder;
			// A recycled row may come from either layout; a holder without layout_item belongs to
			// the title layout, so a fresh article row is inflated instead.
			if (convertView == null || ((ViewHolder) convertView.getTag()).layout_item == null) {
				viewHolder = new ViewHolder();
				convertView = container.inflate(R.layout.cms_publisharticle_index_nine_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);
				viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
				viewHolder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
				viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (bean != null) {
				// 复用的是标题项布局时不填充
				if(viewHolder.layout_item==null){
					return convertView;
				}
				viewHolder.layout_item.setTag(bean);
				CmsMainBean publisharticleIndexBean=(CmsMainBean)bean;
				viewHolder.title.setText(ShowHtmlForTextView.stringIsNull(publisharticleIndexBean.title));
				Date data = TimeUtil.stringToDate(publisharticleIndexBean.publishedDtStr);
				viewHolder.txt_time.setText(TimeUtil.getShortFormatFifteen(data, publisharticleIndexBean.publishedDtStr));
				fast.id(viewHolder.img_ico).image(publisharticleIndexBean.imagePathFull, true, true, 0, R.drawable.model_image_loading, null, 0, 0.7692308f);
			} else {
				viewHolder.title.setText("");
				viewHolder.txt_time.setText("00:00:00");
				fast.id(viewHolder.img_ico).image(R.drawable.model_image_loading);
			}
			// Margins are rewritten on every bind so a recycled row does not keep the spacing of
			// its previous position. Position 1 gets a 20dp top margin and every other article row
			// 12dp, with 6dp left and right. The cast requires ll_item to sit inside a
			// LinearLayout.
			LinearLayout.LayoutParams mImageViewParams = (LinearLayout.LayoutParams) viewHolder.ll_item.getLayoutParams();
			if(position==1){
				// At density 2.0, getRawSize turns 6dp into 12.0 and 20dp into 40.0 pixels before
				// the int cast.
				mImageViewParams.setMargins((int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,20), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), 0);
				viewHolder.ll_item.setLayoutParams(mImageViewParams);
			}else{
				mImageViewParams.setMargins((int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,12), (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP,6), 0);
				viewHolder.ll_item.setLayoutParams(mImageViewParams);
			}
		}else{
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = container.inflate(R.layout.cms_publisharticle_index_nine_tit_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (bean != null) {
				// Rows whose holder lacks a title view are returned without binding.
				if(viewHolder.title==null){
					return convertView;
				}
				// Any non-null entry here is cast to CmsTitBean, so other CmsBean subtypes would
				// throw ClassCastException.
				CmsTitBean tit=(CmsTitBean)bean;
				viewHolder.title.setText(tit.title);
				// With an image path the picture loads using the shared options; without one the
				// title text is cleared too and the loading placeholder is shown.
				if(tit.imagePathFull!=null&&!tit.imagePathFull.equals("")){
					fast.id(viewHolder.img_ico).image(tit.imagePathFull, options);
				}else{
					viewHolder.title.setText("");
					fast.id(viewHolder.img_ico).image(R.drawable.model_image_loading);
				}
			}
		}
		return convertView;
	}

	/**
	 * Shared by both layouts; fields absent from a layout stay null, which is how recycled rows
	 * are told apart.
	 */
	private static class ViewHolder {
		TextView title,txt_time;
		ImageView img_ico;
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
		// First dictionary row whose codeId entry equals codeId, or null when nothing matches, the
		// dictionary is unset or codeId is null.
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
	 * Converts a value in the given TypedValue unit to pixels using the screen metrics; for dp, 6
	 * at density 3.0 gives 18.0.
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
