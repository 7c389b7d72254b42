/*
 * Feeds a list view with two sections, the courses being studied followed by recommended courses,
 * as one flat run of rows whose count is the sum of both lists. A position below the course list's
 * size is a course row, and any later position is a recommendation row at index position minus
 * that size. getItemViewType picks the row kind, and getView inflates or reuses the matching
 * layout, keeping its child views in a holder stored in the view's tag. The first recommendation
 * row also carries the section header, whose "view all" link closes the hosting Activity and sends
 * a broadcast.
 */
package com.talrorel.mycoursemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.util.StringUtil;
import com.talrorel.mycoursemodule.bean.CourseDataBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中所有课程对应的适配器
 */
public class CourseDoingFragmentAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Kept by reference from the constructor or setList1, so later changes a caller makes to this
	 * list are what getCount and getView read.
	 */
	private List<CourseDataBean> mCourseDataList = new ArrayList<CourseDataBean>();//正在学习课程列表
	private List<CourseDataBean> mRecommandList = new ArrayList<CourseDataBean>();//推荐课程列表
	/**
	 * View type ids must stay within 0 to getViewTypeCount() minus one, because the list view uses
	 * them to index its recycled rows.
	 */
	public static final int TYPE_COURSE = 0;
	public static final int TYPE_RECOMMEND = 1;
	
	/**
	 * Holds the child views of a course row, found once at inflation and reused on every rebind of
	 * that row.
	 */
	class ViewHolder1 {
		View line_1;
		ProgressBar progress_bar;
		TextView txt_course_category,txt_course_class,tv_credit;
		TextView tv_title,tv_period,tv_progress;
		ImageView img_icon;
	}
	
	/**
	 * Holds the child views of a recommendation row, including the section header that only the
	 * first recommendation row shows.
	 */
	class ViewHolder2 {
		View view_top,line_1;
		TextView tv_now_price, tv_old_price, tv_recommend_all;
        LinearLayout layout_recommend_title;//推荐课程标题
		ImageView img_icon;
		TextView tv_title,tv_read;
	}
	
	/**
	 * Both lists are stored as given, not copied, and neither may be null because getCount calls
	 * size() on each.
	 */
	public CourseDoingFragmentAdapter(Context context,List<CourseDataBean> list1, List<CourseDataBean> list2) {
		this.mCourseDataList = list1;
		this.mRecommandList = list2;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// For example, 3 courses and 2 recommendations give 5 rows: positions 0 to 2 are courses
		// and 3 to 4 are recommendations.
		return mCourseDataList.size() + mRecommandList.size();
	}
	
	/**
	 * Only replaces the reference; nothing here asks the list view to redraw, so the caller
	 * chooses when that happens.
	 */
	public void setList1(List<CourseDataBean> list){
		mCourseDataList = list;
	}
	
	public void setList2(List<CourseDataBean> list){
		mRecommandList = list;
	}

	@Override
	public Object getItem(int position) {
		// With only one list non-empty, the position indexes that list directly; otherwise the
		// course rows come first.
		if (mCourseDataList.size() != 0 && mRecommandList.size() == 0) {
			return mCourseDataList.get(position);
		}else if (mCourseDataList.size() == 0 && mRecommandList.size() != 0) {
			return mRecommandList.get(position);
		}else{
			// With 3 courses, position 4 gives 4 + 1 > 3, so it returns recommendation index 4 - 3
			// = 1.
			if (position + 1 > mCourseDataList.size()) {
				return mRecommandList.get(position - mCourseDataList.size());
			}else {
				return mCourseDataList.get(position);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_COURSE;
		// An empty course list makes every row a recommendation.
		if (mCourseDataList.size() == 0 && mRecommandList.size() != 0) {
			type = TYPE_RECOMMEND;
			return type;
		}else {
			// With 3 courses, position 3 gives 3 + 1 > 3, so it is the first recommendation row.
			if (position + 1 > mCourseDataList.size()) {
				type = TYPE_RECOMMEND;
			} else {
				type = TYPE_COURSE;
			}
			return type;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts are used, so the list view keeps a separate pool of recycled rows for each
		// type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		int type = getItemViewType(position);
		
		// The row is inflated without a parent, and its holder is stored in the tag so a reused
		// row skips findViewById.
		if (convertView == null) {
			switch (type) {
			case TYPE_COURSE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.course_doing_item, null);
				viewHolder1 = new ViewHolder1();
				viewHolder1.line_1 = convertView.findViewById(com.solreza.dev.R.id.line_1);
				viewHolder1.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				viewHolder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder1.tv_credit = (TextView) convertView.findViewById(R.id.tv_credit);
				viewHolder1.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				viewHolder1.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
				viewHolder1.txt_course_class = (TextView) convertView.findViewById(R.id.txt_course_class);
				viewHolder1.txt_course_category = (TextView) convertView.findViewById(R.id.txt_course_category);
				viewHolder1.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
				convertView.setTag(viewHolder1);
				break;
			case TYPE_RECOMMEND:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.course_recommend_item, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.view_top = convertView.findViewById(R.id.view_top);
				viewHolder2.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				viewHolder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder2.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
				viewHolder2.tv_now_price = (TextView) convertView.findViewById(R.id.tv_now_price);
                viewHolder2.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
				viewHolder2.tv_recommend_all = (TextView) convertView.findViewById(R.id.tv_recommend_all);//查看全部推荐课程
                viewHolder2.layout_recommend_title = (LinearLayout) convertView.findViewById(R.id.layout_recommend_title);
                viewHolder2.line_1 = convertView.findViewById(com.solreza.dev.R.id.line_1);
                convertView.setTag(viewHolder2);
				break;
			}
		} else {
			// A recycled row comes from the pool for the same view type, so its tag holds the
			// holder class that matches this type.
			switch (type) {
			case TYPE_COURSE:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_RECOMMEND:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			}
			
		}
		
		switch (type) {
		case TYPE_COURSE:
			// Course rows come first, so the position indexes the course list directly.
			CourseDataBean data = mCourseDataList.get(position);
			
			// The divider is hidden above the very first row and shown again when a recycled row
			// is bound elsewhere.
			if (position == 0) {
				viewHolder1.line_1.setVisibility(View.GONE);
			}else{
				viewHolder1.line_1.setVisibility(View.VISIBLE);
			}
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(data.getFilePath(), viewHolder1.img_icon, CommonTools.getDefaultImgOption());
			viewHolder1.tv_title.setText(data.getCourseName());
			
			// The class label is hidden only when the name is exactly the empty string.
			if("".equals(data.getClassName())){
				viewHolder1.txt_course_class.setVisibility(View.GONE);
			}else{
				viewHolder1.txt_course_class.setVisibility(View.VISIBLE);
				viewHolder1.txt_course_class.setText(data.getClassName());
			}
			
			if("".equals(data.getGoodsName())){
				viewHolder1.txt_course_category.setVisibility(View.GONE);
			}else{
				viewHolder1.txt_course_category.setVisibility(View.VISIBLE);
				viewHolder1.txt_course_category.setText(data.getGoodsName());
			}

			// An empty credit-hour value is shown as "0" in the formatted credit text.
			String credit = String.format(mContext.getString(R.string.course_credit_tip), ("".equals(data.getCreditHour())?"0":data.getCreditHour()));
			viewHolder1.tv_credit.setText(credit);
			String period = String.format(mContext.getString(R.string.course_period_tip), data.getCourseHour());
			viewHolder1.tv_period.setText(period);
			// The progress bar and the percent text both come from getPercent, so they always
			// agree.
			viewHolder1.progress_bar.setProgress(data.getPercent());
			viewHolder1.tv_progress.setText(data.getPercent() + "%");
			break;
		case TYPE_RECOMMEND:
			// Shifted past the course rows: with 3 courses, position 3 reads recommendation index
			// 0.
			CourseDataBean data2 = mRecommandList.get(position - mCourseDataList.size());
			// Only the first recommendation row shows the section header and hides its divider,
			// and only there is the view-all click listener attached. The other rows reset both
			// views, because a recycled row may have been the header row.
			if (position - mCourseDataList.size() == 0) {
                viewHolder2.layout_recommend_title.setVisibility(View.VISIBLE);
                viewHolder2.line_1.setVisibility(View.GONE);
                viewHolder2.tv_recommend_all.setOnClickListener(mClickListener);
			}else{
                viewHolder2.layout_recommend_title.setVisibility(View.GONE);
                viewHolder2.line_1.setVisibility(View.VISIBLE);
			}

			ImageLoader imageLoader2 = ImageLoader.getInstance();
            imageLoader2.displayImage(data2.getImagePathMiddle(), viewHolder2.img_icon, CommonTools.getDefaultImgOption());

			// With no courses the recommendations start the list, so the top spacer is hidden.
			if(mCourseDataList.size() == 0){
				viewHolder2.view_top.setVisibility(View.GONE);
			}else{
				viewHolder2.view_top.setVisibility(View.VISIBLE);
			}

            viewHolder2.tv_title.setText(data2.getProductName());
            viewHolder2.tv_read.setText(String.format(mContext.getString(R.string.course_study_people_num), data2.getStudyNum()));

            // The original price is shown only when it differs from the current one. setFlags
            // replaces all paint flags with strike-through plus anti-aliasing.
            if (data2.getNowPrice() == data2.getPriceOrg()) {
                viewHolder2.tv_old_price.setVisibility(View.GONE);
            }else{
                viewHolder2.tv_old_price.setVisibility(View.VISIBLE);
                viewHolder2.tv_old_price.setText(String.format(mContext.getResources().getString(com.solreza.dev.R.string.index_item_price), data2.getPriceOrg()+""));
                viewHolder2.tv_old_price.getPaint().setAntiAlias(true);
                viewHolder2.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // A current price of 0 shows the free label instead of a formatted price.
            if (data2.getNowPrice() == 0) {
                viewHolder2.tv_now_price.setText(mContext.getString(R.string.buyorder_price_free));
            }else{
                SpannableString nowPriceString = StringUtil.formatString(mContext, data2.getNowPrice()+"");
                viewHolder2.tv_now_price.setText(nowPriceString);
            }
			break;
		}
		return convertView;
	}

	
	/**
	 * Casts the context to Activity and finishes it, so the adapter must be built with an Activity
	 * context. It then broadcasts the "broadcast_recommend_info_action" action to any receivers
	 * registered for it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Activity) mContext).finish();
			Intent allcourse = new Intent();
			allcourse.setAction("broadcast_recommend_info_action");
			mContext.sendBroadcast(allcourse);
		}
	};
}
