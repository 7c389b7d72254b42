/*
 * Feeds a list with two sections in one sequence: completed courses first, then recommended
 * products, so positions below the course count map to mCourseDataList and the rest to
 * mRecommandList offset by that count. getItemViewType splits on that boundary, and getView
 * inflates and binds a matching holder per type, reusing convertView through its tag. Course rows
 * open EvaluationIndexActivity from their evaluate label; the first recommended row carries a
 * section header whose "all" link closes the host activity and sends a broadcast. setList1 and
 * setList2 swap the backing lists without telling the list view.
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
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.util.StringUtil;
import com.talrorel.mycoursemodule.activity.EvaluationIndexActivity;
import com.talrorel.mycoursemodule.bean.CourseDataBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

public class CoursCompletedFragmentAdapter extends BaseAdapter {
	
	private List<CourseDataBean> mCourseDataList = new ArrayList<CourseDataBean>();
	private List<CourseDataBean> mRecommandList = new ArrayList<CourseDataBean>();
	private Context mContext;
	/**
	 * These two values must stay within 0 and 1 because getViewTypeCount reports 2 types.
	 */
	public static final int TYPE_COURSE = 0;
	public static final int TYPE_RECOMMEND = 1;
	
	/**
	 * Keeps the caller's list objects rather than copies; the empty initial lists are discarded.
	 */
	public CoursCompletedFragmentAdapter(Context context, List<CourseDataBean> courseDataList, List<CourseDataBean> recommandList) {
		mCourseDataList = courseDataList;
		mRecommandList = recommandList;
		mContext = context ;
	}

	@Override
	public int getCount() {
		// Both sections share one position range, so the total is the sum of the two sizes.
		return mCourseDataList.size() +mRecommandList.size();
	}

	@Override
	public Object getItem(int position) {
		// With both lists non-empty, say 3 courses and 2 recommendations, position 4 gives 4 + 1 >
		// 3, so recommendation index 1 is returned.
		Object obj;
		if (mCourseDataList.size() != 0 && mRecommandList.size() ==0) {
			obj = mCourseDataList.get(position);
		}else if((mCourseDataList.size() == 0 
				&& mRecommandList.size() !=0)){
			obj = mRecommandList.get(position);
		}else{
			if(position+1 > mCourseDataList.size()){
				obj = mRecommandList.get(position-mCourseDataList.size());
			}else{
				obj = mCourseDataList.get(position);
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		 // A position past the last course index is a recommendation; with no courses size - 1 is
		 // -1, so every position is one.
		 if(mCourseDataList.size()-1 < position){
			 return TYPE_RECOMMEND;
		 }else {
			return TYPE_COURSE;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching the row type is filled; the other stays null and its branch
		// below is never reached.
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_COURSE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.course_completed_item, null);
				viewHolder1 = new ViewHolder1();
				viewHolder1.line_1 = convertView.findViewById(com.solreza.dev.R.id.line_1);
				viewHolder1.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				viewHolder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder1.tv_credit = (TextView) convertView.findViewById(R.id.tv_credit);
				viewHolder1.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				viewHolder1.txt_course_class = (TextView) convertView.findViewById(R.id.txt_course_class);
				viewHolder1.txt_course_category = (TextView) convertView.findViewById(R.id.txt_course_category);
				viewHolder1.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
				// The shared evaluation listener reads this tag to find which course was tapped.
				viewHolder1.tv_progress.setTag(position);
				viewHolder1.tv_progress.setOnClickListener(mEvaluationClickListener);
				
				// Storing the holder in the tag lets a recycled view of the same type skip the
				// findViewById calls.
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
				viewHolder2.tv_recommend_all = (TextView) convertView.findViewById(R.id.tv_recommend_all);
				viewHolder2.layout_recommend_title = (LinearLayout) convertView.findViewById(R.id.layout_recommend_title);
				viewHolder2.line_1 = convertView.findViewById(com.solreza.dev.R.id.line_1);
				
				convertView.setTag(viewHolder2);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_COURSE:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_RECOMMEND:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			default:
				break;
			}
		}
		
		switch (type) {
		case TYPE_COURSE:
				CourseDataBean dataBean = mCourseDataList.get(position);
				// 复用的视图需要更新对应的位置
				viewHolder1.tv_progress.setTag(position);
				
				// The first course row hides its top separator line.
				if(position == 0){
					viewHolder1.line_1.setVisibility(View.GONE);
				}else{
					viewHolder1.line_1.setVisibility(View.VISIBLE);
				}
				// Only the label text changes; the click listener set at inflation stays on either
				// way.
				if(dataBean.isCanEvaluate()){
					viewHolder1.tv_progress.setText("立即评价");
				}else{
					viewHolder1.tv_progress.setText("已评价");
				}
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(dataBean.getFilePath(), viewHolder1.img_icon, CommonTools.getDefaultImgOption());
				viewHolder1.tv_title.setText(dataBean.getCourseName());
				// A label hides only on an exact empty string.
				if("".equals(dataBean.getClassName())){
					viewHolder1.txt_course_class.setVisibility(View.GONE);
				}else{
					viewHolder1.txt_course_class.setVisibility(View.VISIBLE);
					viewHolder1.txt_course_class.setText(dataBean.getClassName());
				}
				
				if("".equals(dataBean.getGoodsName())){
					viewHolder1.txt_course_category.setVisibility(View.GONE);
				}else{
					viewHolder1.txt_course_category.setVisibility(View.VISIBLE);
					viewHolder1.txt_course_category.setText(dataBean.getGoodsName());
				}
				
				// Credit and period text are filled into format strings from the resources.
				String credit = String.format(mContext.getString(R.string.course_credit_tip), dataBean.getCreditHour());
				viewHolder1.tv_credit.setText(credit);
				String period = String.format(mContext.getString(R.string.course_period_tip), dataBean.getCourseHour());
				viewHolder1.tv_period.setText(period);
				break;
		case TYPE_RECOMMEND:
				// Recommendation index is position minus the course count; with 3 courses,
				// position 3 is recommendation 0, the only row that shows the section header,
				// hides its separator and wires the "all" link.
				CourseDataBean dataBean2 = mRecommandList.get(position-mCourseDataList.size());
				if(position-mCourseDataList.size()== 0){
					viewHolder2.layout_recommend_title.setVisibility(View.VISIBLE);
					viewHolder2.line_1.setVisibility(View.GONE);
					viewHolder2.tv_recommend_all.setOnClickListener(mClickListener);
				}else{
					viewHolder2.layout_recommend_title.setVisibility(View.GONE);
					viewHolder2.line_1.setVisibility(View.VISIBLE);
				}
				
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(dataBean2.getImagePathMiddle(), viewHolder2.img_icon, CommonTools.getDefaultImgOption());
				// The top spacer shows only when course rows come before this section.
				if(mCourseDataList.size() == 0){
					viewHolder2.view_top.setVisibility(View.GONE);
				}else{
					viewHolder2.view_top.setVisibility(View.VISIBLE);
				}
				viewHolder2.tv_title.setText(dataBean2.getProductName());
				viewHolder2.tv_read.setText(String.format(mContext.getString(R.string.course_study_people_num), dataBean2.getStudyNum()));
				// The original price is struck through and shown only when it differs from the
				// current price.
				if (dataBean2.getNowPrice()==dataBean2.getPriceOrg()) {
					viewHolder2.tv_old_price.setVisibility(View.GONE);
				}else {
					viewHolder2.tv_old_price.setVisibility(View.VISIBLE);
					viewHolder2.tv_old_price.setText(String.format(mContext.getResources().getString(com.solreza.dev.R.string.index_item_price),""+dataBean2.getPriceOrg()));
					viewHolder2.tv_old_price.getPaint().setAntiAlias(true);
					viewHolder2.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
				// A current price of 0 shows the free label; any other value is formatted by
				// StringUtil.
				if (dataBean2.getNowPrice()==0) {
					viewHolder2.tv_now_price.setText(mContext.getString(R.string.buyorder_price_free));
				}else {
					SpannableString tv_now_price = StringUtil.formatString(mContext, ""+dataBean2.getNowPrice());
					viewHolder2.tv_now_price.setText(tv_now_price);
				}
				break;
		default:
			break;
		}
		
		return convertView;
	}
	
	class ViewHolder1 {
		View line_1;
		ImageView img_icon;
		TextView tv_title;
		TextView tv_credit;
		TextView tv_period;
		TextView txt_course_class;
		TextView txt_course_category;
		TextView tv_progress;
	}
	
	class ViewHolder2 {
		View view_top ;
		ImageView img_icon;
		LinearLayout layout_recommend_title;
		TextView tv_title;
		TextView tv_read;
		TextView tv_now_price;
		TextView tv_old_price;
		TextView tv_recommend_all ;
		View line_1;
	}
	
	/**
	 * Casts mContext to Activity, so the adapter must be built with an Activity; it closes that
	 * activity, then sends a broadcast with the action "broadcast_recommend_info_action".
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
	
	
	/**
	 * Looks up the course by the row's position tag and opens EvaluationIndexActivity; goodsInfoId
	 * is passed both as entityId and as goodsInfoId, with flag "N".
	 */
	private View.OnClickListener mEvaluationClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			CourseDataBean courseDataBean = mCourseDataList.get(position);
			Intent intent = new Intent();
			intent.setClass(mContext, EvaluationIndexActivity.class);
			intent.putExtra("entityId", courseDataBean.getGoodsInfoId());
			intent.putExtra("productName", courseDataBean.getGoodsName());
			intent.putExtra("goodsInfoId", courseDataBean.getGoodsInfoId());
			intent.putExtra("flag", "N");
			mContext.startActivity(intent);
		}
	};

	/**
	 * Replaces the list reference only; notifyDataSetChanged is needed afterwards for the list to
	 * redraw with it.
	 */
	public void setList1(List<CourseDataBean> list) {
		mCourseDataList = list;
	}
	
	/**
	 * Same as setList1, for the recommendation section; counts and offsets follow the new size at
	 * the next layout.
	 */
	public void setList2(List<CourseDataBean> list) {
		mRecommandList = list;
	}
}
