/*
 * Binds article beans to list rows showing title, overview, formatted publish time and an optional
 * image. getView inflates a row only when none is recycled, caching its child views in a
 * ViewHolder kept as the row tag. The caller's list is held by reference and every entry must be a
 * CmsMainBean, since getView casts without checking.
 */
package com.solreza.dev.controlSet.cms.article.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.frame.util.TimeUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.article.bean.CmsBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 文章列表适配器
 */
public class CmsMainIndexAdapter extends BaseAdapter {
	private Context context;
	private List<CmsBean> publisharticleIndexList;// 文章数据
	private LayoutInflater container;
	private F fast;
	private ImageOptions options = null;// 加载图片配置
	/**
	 * Dictionary rows matched on their codeId entry; null until setListCode is called.
	 */
	private List<Map<String, String>> listCode;// 所有数据字典

	public CmsMainIndexAdapter(Context context, List<CmsBean> listScore) {
		super();
		this.context = context;
		this.publisharticleIndexList = listScore;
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
		// Position doubles as id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Without a recycled row, the layout is inflated and its child views are looked up once
		// and cached in the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = container.inflate(R.layout.cms_publisharticle_index_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);
			viewHolder.txt_share = (TextView) convertView.findViewById(R.id.txt_share);
			viewHolder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
			viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.txt_overview = (TextView) convertView.findViewById(R.id.txt_overview);
			viewHolder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(viewHolder);
		} else {
			// Only one layout is inflated here, so any recycled row carries a holder of this type.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CmsMainBean publisharticleIndexBean = (CmsMainBean) publisharticleIndexList.get(position);
		// Set before the null check, so a null entry also replaces any bean left on a recycled
		// row.
		viewHolder.layout_item.setTag(publisharticleIndexBean);
		if (publisharticleIndexBean != null) {
			if (publisharticleIndexBean.title != null) {
				viewHolder.title.setText(publisharticleIndexBean.title);
			} else {
				viewHolder.title.setText("");
			}
			// A new listener instance replaces the one from the row's previous use on each bind.
			viewHolder.txt_share.setOnClickListener(new OnClickListenerShare());
			viewHolder.txt_comment.setOnClickListener(new OnClickListenerComment());
			viewHolder.txt_overview.setText(publisharticleIndexBean.overview);
			
			Date data = TimeUtil.stringToDate(publisharticleIndexBean.publishedDtStr);
			viewHolder.txt_time.setText(TimeUtil.getShortFormatFifteen(data, publisharticleIndexBean.publishedDtStr));
			// An image loads only for a non-null, non-empty path, after the image view's height is
			// fixed.
			if (publisharticleIndexBean.imagePathFull != null && !publisharticleIndexBean.imagePathFull.equals("")) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.img_ico.getLayoutParams();
				// 120dp in pixels divided by 1.7 and truncated: if dip2px gives 240, 240 / 1.7 ≈
				// 141.2, so the height is 141 pixels.
				int itemViewHeight = (int) (DensityUtil.dip2px(context, 120.0f) / 1.7);
				layoutParams.height = itemViewHeight;
				viewHolder.img_ico.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(publisharticleIndexBean.imagePathFull, viewHolder.img_ico, CommonTools.getDefaultImgOption());
			} else {
				// Cancelling the pending load and clearing the drawable keeps a recycled row from
				// showing the picture of the article it held before.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.img_ico);
				viewHolder.img_ico.setImageDrawable(null);
			}
			viewHolder.txt_overview.setText(publisharticleIndexBean.overview);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		ImageView img_ico;
		TextView txt_share,txt_comment,txt_time,txt_overview;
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
	 * Swaps the backing list reference only; call notifyDataSetChanged afterwards for the rows to
	 * redraw.
	 */
	public void setPublisharticleIndexList(List<CmsBean> publisharticleIndexList) {
		this.publisharticleIndexList = publisharticleIndexList;
	}

	public class OnClickListenerShare implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	public class OnClickListenerComment implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
}
