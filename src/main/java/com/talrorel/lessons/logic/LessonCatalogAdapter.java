/*
 * Renders a three-level course catalog in a list. getView binds each top-level chapter row, with a
 * two-digit serial number and an expand/collapse state taken from islaunch. When a non-title
 * chapter is expanded, addview fills its container with second-level entries numbered like
 * "03-01". addview2 then adds the third level under each second-level entry that has children.
 * Entries whose activity type is "video" or "courseextres" are skipped at both inner levels. All
 * clicks go to the single listener supplied by the caller. Top rows are tagged with their
 * position, while inner rows are tagged with their bean, so that listener must tell the two tag
 * types apart. ICallBack is implemented, but logicFinish reacts to no action.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ICallBack;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.palmla.university.student.R;

import java.util.List;

/**
 * @ClassName: LessonCatalogAdapter
 * @Description: 目录adapter
 */
public class LessonCatalogAdapter extends BaseAdapter implements ICallBack {
	private Context mContext;
	private List<LessonCatalogBean> list;
	/** 布局管理器 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Scratch field holding the bean of the row most recently bound in getView.
	 */
	private LessonCatalogBean bean;

	private View.OnClickListener ol;
	private String courseId; 
	/**
	 * The courseId is kept but not read by the code here.
	 */
	public LessonCatalogAdapter(Context context,List<LessonCatalogBean> lists,View.OnClickListener ol,String courseId) {
		super();
		mContext = context;
		this.list = lists;
		this.ol = ol;
		this.courseId=courseId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/** 文件路径 */
	public String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ IntentCommon.pathApk;
	/**
	 * Records the most recently bound expanded row; -1 until one is bound.
	 */
	private int currentpostion = -1;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lessoncatalog_itemview, null);
			/**目录序号 */
			holder.lessoncatalog_serialnumber = (TextView) convertView
					.findViewById(R.id.lessoncatalog_serialnumber);
			/***类型 */
			holder.lessoncatalog_icon = (ImageView) convertView
					.findViewById(R.id.lessoncatalog_icon);
			/*** 标题 */
			holder.lessoncatalog_title = (TextView) convertView
					.findViewById(R.id.lessoncatalog_title);
			/** 第二级目录子布局 */
			holder.lessoncatalog_layout = (LinearLayout) convertView
					.findViewById(R.id.lessoncatalog_layout);
			/*** 打开 */
			holder.lessoncatalog_icon_launch = (ImageView) convertView
					.findViewById(R.id.lessoncatalog_icon_launch);
			/** 课程学程下载学习查看打开布局 */
			holder.lessoncatalog_bottomlayout = (RelativeLayout) convertView
					.findViewById(R.id.lessoncatalog_bottomlayout);
			/** 课程父布局 */
			holder.lessonscatalog_layout = (RelativeLayout) convertView
					.findViewById(R.id.lessonscatalog_layout);
			/** 课程状态*/
			holder.lessoncatalog_statuslayout = (LinearLayout) convertView
					.findViewById(R.id.lessoncatalog_statuslayout);
			/***活动文件布局 */
			holder.layout_activity_file = (LinearLayout) convertView.findViewById(R.id.layout_activity_file);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because recycled rows may have shown the icon for a title row.
		holder.lessoncatalog_icon.setVisibility(View.GONE);
		/** 获取点击的listview的数据 */
		bean = list.get(position);
		/** 序号 */
		if (position<9) {
			holder.lessoncatalog_serialnumber.setText("0" + (position + 1));
		}else {
			holder.lessoncatalog_serialnumber.setText("" + (position + 1));
		}
		if (bean.isvideo) {
			
		}
		// The position tag lets the caller's listener find the row; the bottom layout gets the
		// listener but no tag.
		holder.lessonscatalog_layout.setTag(position);
		holder.lessonscatalog_layout.setOnClickListener(ol);
		holder.lessoncatalog_bottomlayout.setOnClickListener(ol);
		// Cleared so a recycled row keeps no file views from an earlier entry.
		holder.layout_activity_file.removeAllViews();
		/** 详情 */
		if (bean.islaunch) {
			holder.lessoncatalog_bottomlayout.setVisibility(View.VISIBLE);
			holder.lessoncatalog_icon_launch
					.setImageResource(R.drawable.btn_select_right_up);
		} else {
			/*** 当前position的listivew不是展开状态 */
			holder.lessoncatalog_bottomlayout.setVisibility(View.GONE);
			holder.lessoncatalog_icon_launch
					.setImageResource(R.drawable.btn_select_right_down);
		}
		holder.lessoncatalog_title.setText(bean.chapterName);
		holder.lessoncatalog_statuslayout.removeAllViews();
		// Title rows of type "C" require a non-empty child list, because the title is read from
		// the first child's activityTitle; an empty or null list throws here.
		if ("C".equals(bean.sectionTypeCode)) {
			//如果是小节标题，不要展开收起
			holder.lessoncatalog_bottomlayout.setVisibility(View.GONE);
			holder.lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
			holder.lessoncatalog_title.setText(bean.list.get(0).activityTitle);
			
			holder.lessoncatalog_icon.setVisibility(View.VISIBLE);
			// Resource 0 clears any image left in the icon by an earlier bind.
			holder.lessoncatalog_icon.setImageResource(0);
		}else  {
			holder.lessoncatalog_icon.setVisibility(View.GONE);
			// Only chapters with children get an active expand toggle; others hide both the toggle
			// and the bottom area.
			if (bean.list != null && bean.list.size() > 0) {
				holder.lessoncatalog_icon_launch.setVisibility(View.VISIBLE);
				holder.lessoncatalog_icon_launch.setOnClickListener(ol);
				holder.lessoncatalog_icon_launch.setTag(position);
				// Children are built only while the chapter is expanded. The displayed serial
				// text, such as "03", becomes the prefix for the child numbers.
				if (bean.islaunch) {
					addview(holder.lessoncatalog_layout, bean.list,
							holder.lessoncatalog_serialnumber.getText()
									.toString());
					currentpostion = position;
				}
			} else {
				holder.lessoncatalog_bottomlayout.setVisibility(View.GONE);
				holder.lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
			}
		}
		

		return convertView;
	}
	class ViewHolder {
		TextView lessoncatalog_serialnumber, lessoncatalog_title;
		ImageView lessoncatalog_icon, lessoncatalog_icon_launch;
		/** 底下布局 */
		RelativeLayout lessoncatalog_bottomlayout;
		/** 父布局 */
		RelativeLayout lessonscatalog_layout;
		LinearLayout lessoncatalog_layout, lessoncatalog_statuslayout;
		/***活动文件布局 */
		LinearLayout layout_activity_file;

	}

	@Override
	public void logicFinish(Object result, int action) {
		// No action is handled, so every result falls through to default and is ignored.
		switch (action) {

		default:
			break;
		}

	}

	/**
	 * 
	 * @Title: addview
	 * @Description: 动态布局
	 * @param layout
	 * @param list
	 * @param poision
	 */
	public void addview(LinearLayout layout, List<LessonCatalogBean> list,
			String poision) {
		// Cleared first because the container may belong to a recycled row that still holds
		// another chapter's children.
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LessonCatalogBean bean = list.get(i);
			// The view is inflated before the type check, so skipped entries still cost an
			// inflation.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lessoncatalog_layout_view, null);

			/***类型 */
			ImageView lessoncatalog_icon = (ImageView) view
					.findViewById(R.id.lessoncatalog_icon);
			/** 收起 */
			ImageView lessoncatalog_icon_launch = (ImageView) view
					.findViewById(R.id.lessoncatalog_icon_launch2);
			/*** 标题 */
			TextView lessoncatalog_title = (TextView) view
					.findViewById(R.id.lessoncatalog_title);
			/***目录序号 */
			TextView lessoncatalog_serialnumber = (TextView) view
					.findViewById(R.id.lessoncatalog_serialnumber);
			/**是否免费 */
			TextView lessoncatalog_isProbation = (TextView) view
					.findViewById(R.id.lessoncatalog_isProbation);
			/***布局 */
			RelativeLayout lesson_childlayout = (RelativeLayout) view
					.findViewById(R.id.lesson_childlayout);
			/***底下的布局 课程 下载 学习 */
			RelativeLayout lessoncatalog_bottomlayout = (RelativeLayout) view
					.findViewById(R.id.lessoncatalog_bottomlayout);
			/** 第三级目录 */
			LinearLayout lessoncatalog_layout = (LinearLayout) view
					.findViewById(R.id.lessoncatalog_layout2);
			// 视频和课程附加资源不显示
			if ("video".equals(bean.activityTypeCode)||"courseextres".equals(bean.activityTypeCode)) {
				// Skipped entries still use up an index, so numbering can have gaps. For example,
				// children [video, document] under "03" show only "03-02".
				continue;
			}
			
			// Zero-pads like getView: i = 0 under "03" gives "03-01", and i = 9 gives "03-10".
			if (i <9) {
				// 序号
				lessoncatalog_serialnumber.setText(poision +"-"+ "0" + (i + 1));
			}else {
				// 序号
				lessoncatalog_serialnumber.setText(poision +"-"+ (i + 1));
			}
			lessoncatalog_icon.setVisibility(View.GONE);
			lessoncatalog_title.setText(bean.chapterName);
			// The bean itself is the tag here, not a position.
			lesson_childlayout.setTag(bean);
			lesson_childlayout.setOnClickListener(ol);
			lessoncatalog_bottomlayout.setVisibility(View.VISIBLE);
			/*** 是否免费 */
			if (bean.list != null && bean.list.size() > 0 && "Y".equals(bean.list.get(0).isProbation)) {
				lessoncatalog_isProbation.setVisibility(View.VISIBLE);
			}else {
				lessoncatalog_isProbation.setVisibility(View.INVISIBLE);
			}
			// As at the top level, a "C" entry needs at least one child, or get(0) throws.
			if ("C".equals(bean.sectionTypeCode)) {
				//如果是小节标题，不要展开收起
				lessoncatalog_bottomlayout.setVisibility(View.GONE);
				lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
				lessoncatalog_title.setText(bean.list.get(0).activityTitle);
				lessoncatalog_icon.setVisibility(View.VISIBLE);
			}else  if (bean.list != null && bean.list.size() > 0) {
				/** 收起按钮 */
				lessoncatalog_icon_launch.setTag(bean);
				lessoncatalog_icon_launch.setOnClickListener(ol);
				/** 第三级目录 */
				addview2(lessoncatalog_layout, bean.list);
				
			} else {
				lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
				lessoncatalog_bottomlayout.setVisibility(View.GONE);
			}
			// These two lines run after every branch above, so the toggle always ends up invisible
			// and the type icon gone at this level, even for "C" entries.
			lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
			lessoncatalog_icon.setVisibility(View.GONE);
			layout.addView(view);
		}
	}
	/**
	 * 
	 * @Title: addview2
	 * @Description: 第三级目录 小节
	 * @param layout
	 * @param list 
	 */
	public void addview2(LinearLayout layout, List<LessonCatalogBean> list) {
		// Cleared before rebuilding so repeated binds do not stack duplicate rows.
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LessonCatalogBean bean = list.get(i);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lessons_layout_childview, null);
			LinearLayout layout_activity_file3 = (LinearLayout) view.findViewById(R.id.layout_activity_file3);
			/***类型 */
			ImageView lessoncatalog_icon = (ImageView) view
					.findViewById(R.id.lessoncatalog_icon);
			/*** 标题 */
			TextView lessoncatalog_title = (TextView) view
					.findViewById(R.id.lessoncatalog_title);
			RelativeLayout lesson_childlayout = (RelativeLayout) view
					.findViewById(R.id.lesson_childlayout2);
			
			// Same skip rule as the second level: video and course extra resources are not listed.
			if ("video".equals(bean.activityTypeCode)||"courseextres".equals(bean.activityTypeCode)) {
				continue;
			}
			
			lp.leftMargin = dp2px(10);
			
			layout_activity_file3.removeAllViews();
			lessoncatalog_title.setText(bean.chapterName);
			lessoncatalog_icon.setVisibility(View.INVISIBLE);
			// The bean is the tag, so the shared listener receives the section itself.
			lesson_childlayout.setTag(bean);
			lesson_childlayout.setOnClickListener(ol);
			layout.addView(view);
		}
		
		
	}
	/**
	 * 
	 * @Title: setListData
	 * @Description: 更新数据
	 * @param list
	 */
	public void setListData(List<LessonCatalogBean> list) {
		// Only swaps the reference; the caller must notify the adapter to redraw.
		this.list = list;
	}
	 /**
     * dp转px
     * @param dp dp值
     */
    private int dp2px(int dp) {
        // Converts using the current display density and truncates toward zero. For example, 10dp
        // at density 3 gives 30 px, and at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

}
