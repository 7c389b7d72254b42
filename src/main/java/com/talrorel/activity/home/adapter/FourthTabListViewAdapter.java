/*
 * Pager adapter that shows one page per CourseDataBean plus one extra trailing page wired to the
 * shared click listener. The course list is held by reference from the constructor or setList.
 * Each course page shows the course name and the most specific non-empty chapter or entity name,
 * or a not-started message.
 */
package com.talrorel.activity.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorel.mycoursemodule.bean.CourseDataBean;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

public class FourthTabListViewAdapter extends PagerAdapter{
	private Context mContext;
	/**
	 * The constructor replaces this initial list with the caller's list.
	 */
	private List<CourseDataBean> mCourseDataList = new ArrayList<CourseDataBean>();//课程详情
	private LayoutInflater inflater ;

	/**
	 * One listener serves both the per-course continue button and the trailing page's layout.
	 */
	private View.OnClickListener mClickListener;//详情点击事件监听
	
	public FourthTabListViewAdapter(Context context, List<CourseDataBean> mDatas,View.OnClickListener mClickListener) {
		this.mContext = context;
		this.mCourseDataList = mDatas;
		this.mClickListener=mClickListener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The extra page sits at index size. For example, with 3 courses the count is 4 and
		// position 3 is the trailing page.
		return mCourseDataList.size()+1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		// With an empty list the count is 1, but both branches need size != 0. Position 0
		// therefore returns null and adds nothing to the container.
		if(position==mCourseDataList.size()&&mCourseDataList.size()!=0){
			view = View.inflate(mContext, R.layout.frame_tab_fourth_horlistview_item1, null);
			LinearLayout layout_course_all=(LinearLayout)view.findViewById(R.id.layout_course_all);
			layout_course_all.setOnClickListener(mClickListener);
			container.addView(view);
		}else if(position!=mCourseDataList.size()&&mCourseDataList.size()!=0){
			final CourseDataBean bean = mCourseDataList.get(position);
			view = View.inflate(mContext, R.layout.frame_tab_fourth_horlistview_item, null);
			//课程详情
			view.setTag(position);
			TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
			TextView txt_continue_study=(TextView)view.findViewById(R.id.txt_continue_study);//继续学习
		    TextView txt_course_content=(TextView)view.findViewById(R.id.txt_course_content);//学习到某节
			txt_continue_study.setTag(position);
			txt_continue_study.setOnClickListener(mClickListener);
			// These three checks run in order and each overwrites the text. For example,
			// chapterName4Z "A", chapterName "" and entityName "B" shows B, so entityName wins
			// over chapterName, which wins over chapterName4Z.
			if(bean.getChapterName4Z()!=null&&!"".equals(bean.getChapterName4Z())){
				txt_course_content.setText(String.format(mContext.getResources().getString(R.string.course_continue_study), bean.getChapterName4Z()));
			}
			if(bean.getChapterName()!=null&&!"".equals(bean.getChapterName())){
				txt_course_content.setText(String.format(mContext.getResources().getString(R.string.course_continue_study), bean.getChapterName()));
			}
			if(bean.getEntityName()!=null&&!"".equals(bean.getEntityName())){
				txt_course_content.setText(String.format(mContext.getResources().getString(R.string.course_continue_study), bean.getEntityName()));
			}
			//如果没有节课程
			if((bean.getChapterName4Z()==null||"".equals(bean.getChapterName4Z()))
					&&(bean.getChapterName()==null||"".equals(bean.getChapterName()))
					&&(bean.getEntityName()==null||"".equals(bean.getEntityName()))){
				txt_course_content.setText(mContext.getString(R.string.course_continue_no_study));//尚未开始
			}
			tv_title.setText(bean.getCourseName());
			container.addView(view);
		}
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}
	
	/**
	 * This only swaps the reference. The pager sees the new count once notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<CourseDataBean> value) {
		this.mCourseDataList = value;
	}
}
