/*
 * Binds a list of question-and-answer entries to list rows, reusing each row's views through a
 * ViewHolder stored in the row tag. Each row shows the asker's avatar, name, formatted date and
 * question, plus a reply line whose style depends on whether a reply and a replier name exist.
 * Thumbnails are rebuilt on every bind and share one square LayoutParams computed once from the
 * screen width in the constructor. Taps on the expand text go to the listener passed in by the
 * caller. Taps on a thumbnail open an image browser over that entry's full-path image list,
 * starting at the tapped index.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.TimeUtil;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lessons.bean.AnsproblemBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AnsproblemAdapter
 * @Description: 问答adapter
 */
public class AnsproblemAdapter extends BaseAdapter {
	private Context mContext;
	private List<AnsproblemBean> list;
	/**
	 * Scratch field overwritten on every getView call; only the row currently being bound uses it.
	 */
	ViewHolder holder = null;
	private AnsproblemBean bean;
	/** 提问内容展开 */
	private View.OnClickListener ol;
	/**展开按钮 */
	TextView  textView;
	
	/**
	 * The context must be a BaseActivity, because getImageLayoutParams casts it to read the window
	 * and display metrics.
	 */
	public AnsproblemAdapter(Context context, List<AnsproblemBean> list,
			View.OnClickListener ol) {
		super();
		mContext = context;
		this.list = list;
		this.ol = ol;
		// Computed once, so the thumbnail size does not follow later screen rotations. The same
		// LayoutParams instance is shared by every thumbnail.
		layoutlp = getImageLayoutParams();
	}

	/**
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ansproblem_itemview, null);
			/** 头像 */
			holder.headpicture = (CircleImageView) convertView
					.findViewById(R.id.cimg_user_icon);
			/** 姓名 */
			holder.txt_user_name = (TextView) convertView
					.findViewById(com.example.bssframe.R.id.txt_user_name);
			/*** 日期 */
			holder.txt_date = (TextView) convertView
					.findViewById(R.id.txt_date);
		    /*** 展开文字 */
			holder.check_all = (TextView) convertView
					.findViewById(R.id.check_all);
			/** 问题内容 */
			holder.txt_description_content = (TextView) convertView
					.findViewById(R.id.txt_description_content);
			/** 图片布局 */
			holder.layout_iamge_show = (LinearLayout) convertView
					.findViewById(R.id.layout_iamge_show);
            /*** 老师回复内容布局 */
			holder.Teacher_content = (TextView) convertView
					.findViewById(R.id.Teacher_content);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.headPicture,
				holder.headpicture, CommonTools.getDefaultUserIconOption());
		holder.txt_user_name.setText(bean.name);
		// The row position is stored as the tag so the caller's shared listener can tell which
		// entry was tapped.
		holder.check_all.setTag(position);
		holder.check_all.setOnClickListener(ol);
		holder.txt_description_content.setText(bean.question);
		// The date string is formatted by TimeUtil before display.
		holder.txt_date.setText(TimeUtil.longToStrng(bean.date));
		/*** 判断老师是否回复*/
		if (bean.answercontent==null||"".equals(bean.answercontent)) {
			holder.Teacher_content.setText("还未回复");
			holder.Teacher_content.setTextColor(Color.parseColor("#666666"));
		}else {
			if (bean.answername==null||"".equals(bean.answername)) {
				holder.Teacher_content.setText(bean.answercontent);
				holder.Teacher_content.setTextColor(Color.parseColor("#666666"));
			}else {
				// The name and reply are inserted into HTML without escaping, so any markup in
				// them is rendered as markup.
				holder.Teacher_content.setText(Html.fromHtml("<font color=\"#333333\">"
						+ bean.answername + "："
						+ "</font><font color=\"#666666\">" + bean.answercontent
						+ "</font>"));
			}
			
		}
		/** 动态添加图片 */
		holder.layout_iamge_show.removeAllViews();
		// The row's image strip is emptied first, because a recycled row still holds the previous
		// entry's thumbnails. Entries with no images end up with an empty strip.
		if (bean.imagepathlist!=null&&bean.imagepathlist.size()>0) {
			for (int i = 0; i < bean.imagepathlist.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				// 设置布局 crop模式，设置布局大小
				imageView.setLayoutParams(layoutlp);
				// Each thumbnail carries both its row position and its image index, so the single
				// shared click listener can find the entry and the picture.
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("img_list_position", position);
				map.put("img_position", i);
				imageView.setTag(map);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(mImgClickListener);
				ImageLoader.getInstance().displayImage(bean.imagepathlist.get(i), imageView, CommonTools.getDefaultImgOption());
				holder.layout_iamge_show.addView(imageView);
			}
		}
		

		return convertView;
	}

	/**
	 * Opens the browser on imagepathFulllist at the thumbnail's index. This assumes that list
	 * lines up index for index with imagepathlist and is an ArrayList, otherwise the cast throws.
	 */
	private View.OnClickListener mImgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 Map<String, Integer> map = (Map<String, Integer>) v.getTag();
		     Integer img_list_position = map.get("img_list_position");
		     Integer img_position = map.get("img_position");
		     AnsproblemBean bean2 = list.get(img_list_position);
				IntentCommon.imageBrowerTwo(img_position,
						(ArrayList<String>) bean2.imagepathFulllist, null ,null,mContext);
		}
	};

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		/** 头像 */
		CircleImageView headpicture;
		/** 名字 */
		TextView txt_user_name;
		/**日期  */
		TextView txt_date;
		/**展开按钮  */
		TextView check_all;
		/**问题内容  */
		TextView txt_description_content;
		/** 图片布局 */
		LinearLayout layout_iamge_show;
		/***老师回复内容  */
		TextView  Teacher_content;
		
		
	}

	/**
	 *   
	 *  @Title: setListData
	 *  @Description: 更新数据
	 */
	public void setListData(List<AnsproblemBean> list) {
		// Only replaces the reference; the caller must still notify the adapter for the list to
		// redraw.
		this.list = list;
	}
	/**
	 * 图片区域布局管理器
	 */
	private LinearLayout.LayoutParams layoutlp;
	/**
	 * Gives a square of one third of the screen width less 50dp, with 10dp left and top margins.
	 * For example, at 1080 px width and density 3: (1080 − 150) / 3 = 310 px per side, with
	 * margins of 30 px.
	 */
	public LinearLayout.LayoutParams getImageLayoutParams() {
		Rect outRect1 = new Rect();
		((BaseActivity) mContext).getWindow().getDecorView()
		.getWindowVisibleDisplayFrame(outRect1);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width;
		DisplayMetrics dm = new DisplayMetrics();
		/** 获取布局宽度 */
		((BaseActivity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Uses the full display width from the metrics, not the visible frame measured above.
		width = dm.widthPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (width - 50 * dm.density) / 3,
				(int) (width - 50 * dm.density) / 3);
		lp.leftMargin = (int) (dm.density * 10);
		lp.topMargin = (int) (dm.density * 10);
		return lp;
	}

}
