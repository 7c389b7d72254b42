/*
 * Renders a course catalog as an expandable list of chapters, sub-sections and activities, with
 * badges, a highlighted selection and optional file downloads. getView binds each top-level row. A
 * row with section type "C" shows its first activity directly. Other rows, when expanded, get
 * nested rows built by addview, and addview calls addview2 to list each sub-section's activities.
 * Every clickable part goes to the single listener given to the constructor, tagged with either
 * the row position or a bean. Callers change state with setListData or setSelectId, and the views
 * only update on the next bind.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.OpenFileUtil;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.palmla.university.student.R;

import fay.frame.service.S;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over the catalog beans. It also acts as the ICallBack that changestatus passes to
 * JsonTools, so server replies come back to logicFinish.
 */
public class LessonCatalogFragmentAdapter extends BaseAdapter implements
		ICallBack {
	private Context mContext;
	private List<LessonCatalogBean> list;
	/**
	 * Holds the bean of the row that getView is currently binding. Each getView call overwrites
	 * it, so it only means something inside that call.
	 */
	private LessonCatalogBean bean;
	private boolean islaunch = false, ischildlaunch = false;
	private String courseId;
	/**
	 * Download folder: the external storage root plus IntentCommon.pathApk. DownloadOnClick looks
	 * for local files here and passes the same pathApk to the download service as its target
	 * folder.
	 */
	public String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + IntentCommon.pathApk;
	/**
	 * Activity id of the highlighted row. While it is null, setCompareSelectId never highlights
	 * anything.
	 */
	private String selectId = null;

	/**
	 * One LayoutParams object shared by every status badge this adapter creates. When addview2
	 * changes its leftMargin, the change applies to all badges laid out with it afterwards.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * The single click listener for every row, arrow, video icon and child row. Top-level rows and
	 * arrows carry an Integer position as tag; child rows and video icons carry a
	 * LessonCatalogBean.
	 */
	private View.OnClickListener ol;

	/**
	 * The list is stored by reference. Changes the caller makes to it show up on the next bind.
	 */
	public LessonCatalogFragmentAdapter(Context mContext,
			List<LessonCatalogBean> list, View.OnClickListener onclickListener,
			String courseId) {
		this.mContext = mContext;
		this.list = list;
		this.ol = onclickListener;
		this.courseId = courseId;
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
		// The id is just the position, so ids change whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated and its views are looked up once into a ViewHolder kept
		// as the tag. Recycled rows reuse that holder, so everything below must reset any state
		// left from another position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lessoncatalog_itemview, null);
			holder.lessoncatalog_serialnumber = (TextView) convertView
					.findViewById(R.id.lessoncatalog_serialnumber);
			holder.lessoncatalog_icon = (ImageView) convertView
					.findViewById(R.id.lessoncatalog_icon);
			holder.lessoncatalog_title = (TextView) convertView
					.findViewById(R.id.lessoncatalog_title);
			holder.lessonscatalog_layout_bg = (LinearLayout) convertView
					.findViewById(R.id.lessonscatalog_layout_bg);
			holder.lessoncatalog_layout = (LinearLayout) convertView
					.findViewById(R.id.lessoncatalog_layout);
			holder.lessoncatalog_icon_launch = (ImageView) convertView
					.findViewById(R.id.lessoncatalog_icon_launch);
			holder.lessoncatalog_bottomlayout = (RelativeLayout) convertView
					.findViewById(R.id.lessoncatalog_bottomlayout);
			holder.lessonscatalog_layout = (RelativeLayout) convertView
					.findViewById(R.id.lessonscatalog_layout);
			holder.lessoncatalog_statuslayout = (LinearLayout) convertView
					.findViewById(R.id.lessoncatalog_statuslayout);
			holder.layout_activity_file = (LinearLayout) convertView
					.findViewById(R.id.layout_activity_file);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears the type icon and the trailing video drawable that a recycled row may still carry
		// from another item.
		holder.lessoncatalog_icon.setVisibility(View.GONE);
		holder.lessoncatalog_title.setCompoundDrawables(null, null, null, null);
		bean = list.get(position);
		// Zero-pads numbers to two digits: position 0 gives "01", position 8 gives "09", position
		// 9 gives "10". addview later uses this text as the prefix for child numbers.
		if (position < 9) {
			holder.lessoncatalog_serialnumber.setText("0" + (position + 1));
		} else {
			holder.lessoncatalog_serialnumber.setText("" + (position + 1));
		}

		if (bean.isvideo) {

		}
		// 背景
		holder.lessonscatalog_layout_bg.setBackgroundResource(0);
		// 父条指点击
		holder.lessonscatalog_layout.setTag(position);
		// The position tag set just above lets the shared listener tell which chapter row was
		// tapped.
		holder.lessonscatalog_layout.setOnClickListener(ol);
		// 下拉布局图标指点击
		holder.lessoncatalog_bottomlayout.setOnClickListener(ol);
		// 子布局清除
		holder.layout_activity_file.removeAllViews();
		// 下拉开合图标
		if (bean.islaunch) {
			// islaunch on the bean records whether the chapter is expanded. It switches the bottom
			// area on or off and flips the arrow between up and down.
			holder.lessoncatalog_bottomlayout.setVisibility(View.VISIBLE);
			holder.lessoncatalog_icon_launch
					.setImageResource(R.drawable.btn_select_right_up);
		} else {
			holder.lessoncatalog_bottomlayout.setVisibility(View.GONE);
			holder.lessoncatalog_icon_launch
					.setImageResource(R.drawable.btn_select_right_down);
		}
		// 标题
		holder.lessoncatalog_title.setText(bean.chapterName);
		// 学习状态布局，先清空
		holder.lessoncatalog_statuslayout.removeAllViews();
		// A "C" row stands for one activity, taken from bean.list.get(0). It assumes the list has
		// at least one entry, and that entry's title, type and status drive the whole row.
		if ("C".equals(bean.sectionTypeCode)) {
			holder.lessoncatalog_bottomlayout.setVisibility(View.GONE);
			holder.lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
			holder.lessoncatalog_title.setText(bean.list.get(0).activityTitle);
			holder.lessoncatalog_icon.setVisibility(View.VISIBLE);
			holder.lessoncatalog_icon.setImageResource(0);
			// Picks the icon by activity type code. Unknown codes keep the empty image set just
			// above. "video" sets no icon and instead adds a drawable at the end of the title.
			if ("testPaper".equals(bean.list.get(0).activityTypeCode)) {
				holder.lessoncatalog_icon
						.setImageResource(R.drawable.icon_ceshi_jiaoxue);
			} else
			if ("homeworkInfo".equals(bean.list.get(0).activityTypeCode)) {
				holder.lessoncatalog_icon
						.setImageResource(R.drawable.icon_zuoye_jiaoxue);
			} else
			if ("activityInfo".equals(bean.list.get(0).activityTypeCode)) {
				holder.lessoncatalog_icon
						.setImageResource(R.drawable.icon_huodong_jiaoxue);
			} else
			if ("courseextres".equals(bean.list.get(0).activityTypeCode)) {
				holder.lessoncatalog_icon
						.setImageResource(R.drawable.resource_icon);
				// isdownloadlaunch on the activity decides whether the download panel appears
				// under this row.
				if(bean.list.get(0).isdownloadlaunch){
					adddownloadview(holder.layout_activity_file, bean.list.get(0));
				}
			} else
			if ("surveyMaster".equals(bean.list.get(0).activityTypeCode)) {
				holder.lessoncatalog_icon
						.setImageResource(R.drawable.icon_wenjuan_jiaoxue);
			} else
			if ("discussionInfo".equals(bean.list.get(0).activityTypeCode)) {
				holder.lessoncatalog_icon
						.setImageResource(R.drawable.icon_zhuti_jiaoxue);
			}else if("video".equals(bean.list.get(0).activityTypeCode)){
				// setCompoundDrawables draws a drawable with its current bounds, so the bounds are
				// set to the drawable's minimum size first; otherwise nothing visible would be
				// drawn.
				Drawable draw = mContext.getResources().getDrawable(R.drawable.video_detail_playing);
				draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
				holder.lessoncatalog_title.setCompoundDrawables(null, null, draw, null);
				holder.lessoncatalog_title.setCompoundDrawablePadding(dp2px(10));
			}
			// A "commit" status adds a "complete" badge for homework, test and discussion types
			// and a "yidu" badge for the rest. "correct" adds the "read" badge for any type, and
			// any other status leaves no badge.
			if ("commit".equals(bean.list.get(0).pdStatus)) {
				ImageView imageView = new ImageView(mContext);
				holder.lessoncatalog_statuslayout.addView(imageView);
				imageView.setLayoutParams(lp);
				if ("homeworkInfo".equals(bean.list.get(0).activityTypeCode)
						|| "testPaper"
								.equals(bean.list.get(0).activityTypeCode)
						||"discussionInfo"
						.equals(bean.list.get(0).activityTypeCode)) {
					imageView.setImageResource(R.drawable.complete);
				} else {
					imageView.setImageResource(R.drawable.yidu);
				}
			} else if ("correct".equals(bean.list.get(0).pdStatus)) {
				ImageView imageView = new ImageView(mContext);
				holder.lessoncatalog_statuslayout.addView(imageView);
				imageView.setImageResource(R.drawable.read);
				imageView.setLayoutParams(lp);
			} else {
				holder.lessoncatalog_statuslayout.removeAllViews();
			}
			// The row background was cleared earlier in this method, so only the row whose first
			// activity id equals selectId ends up grey.
			setCompareSelectId(bean.list.get(0).activityId,holder.lessonscatalog_layout_bg);
		} else {
			holder.lessoncatalog_icon.setVisibility(View.GONE);
			// A chapter with children gets a visible arrow tagged with its position. Child rows
			// are built only while it is expanded, with the serial text such as "03" passed on so
			// children read "03-01".
			if (bean.list != null && bean.list.size() > 0) {
				holder.lessoncatalog_icon_launch.setVisibility(View.VISIBLE);
				holder.lessoncatalog_icon_launch.setOnClickListener(ol);
				holder.lessoncatalog_icon_launch.setTag(position);
				if (bean.islaunch) {
					addview(holder.lessoncatalog_layout, bean.list,
							holder.lessoncatalog_serialnumber.getText()
									.toString());
				}
			} else {
				// A chapter with no children hides its bottom area. INVISIBLE keeps the arrow's
				// space so titles stay aligned with other rows.
				holder.lessoncatalog_bottomlayout.setVisibility(View.GONE);
				holder.lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Clears the target first so repeated binds don't stack panels. The panel look follows
	 * isdownload, then downloadstatus: 0 prompts a download, 1 shows it in progress, 2 shows it
	 * done. Because the switch runs last, a downloadstatus of 0 overrides isdownload.
	 */
	public void adddownloadview(LinearLayout layout, LessonCatalogBean bean) {
		layout.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.lesson_download_view, null);
		LinearLayout download_layout = (LinearLayout) view
				.findViewById(R.id.download_layout);
		ImageView image_file = (ImageView) view.findViewById(R.id.image_file);
		TextView txt_file_name = (TextView) view
				.findViewById(R.id.txt_file_name);
		if (bean.isdownload) {
			image_file.setImageResource(R.drawable.download_succeed_btn);
			txt_file_name.setText("下载成功，点击查看");
		}
		switch (bean.downloadstatus) {
		case 0:
			image_file.setImageResource(R.drawable.download_btn);
			txt_file_name.setText("点击下载");
			break;
		case 1:
			image_file.setImageResource(R.drawable.downloading_btn);
			txt_file_name.setText("正在下载");
			break;
		case 2:
			image_file.setImageResource(R.drawable.download_succeed_btn);
			txt_file_name.setText("下载成功，点击查看");
			break;
		default:
			break;
		}
		// The listener keeps the bean and the panel views so it can switch the panel to the
		// in-progress look as soon as it is tapped.
		download_layout.setOnClickListener(new DownloadOnClick(bean, image_file, txt_file_name));
		layout.addView(view);
	}
	
	/**
	 * Handles a tap on a download panel: it opens the file if it is already on disk, otherwise it
	 * starts the download.
	 */
	private class DownloadOnClick implements View.OnClickListener{
		LessonCatalogBean bean;
		ImageView image_file;
		TextView txt_file_name;
		String filePathFull;
		
		public DownloadOnClick(LessonCatalogBean bean, ImageView image_file, TextView txt_file_name){
			// The file URL is captured when the panel is built. Later changes to bean.filePathFull
			// don't affect this listener.
			this.filePathFull = bean.filePathFull;
			this.bean = bean;
			this.image_file = image_file;
			this.txt_file_name = txt_file_name;
		}
		
		@Override
		public void onClick(View arg0) {
			// The local name is the last "/" segment of the URL. For example "x/y/a.pdf" becomes
			// path + "/a.pdf", and a URL with no slash is used whole.
			String url = filePathFull;
			String [] urls = url.split("/");
			String pathName = path + "/" + urls[urls.length - 1];
			// An existing file is opened only if the bean is marked downloaded. If OpenFileUtil
			// returns no intent, nothing happens.
			if(fileIsExists(pathName)){
				if(bean.isdownload){
					Intent intent = OpenFileUtil.openFile(pathName);
					if (intent != null) {
						mContext.startActivity(intent);
					}
				}
			}else{
				// Creates the download folder if it is missing before the service writes into it.
				File pathNameFile = new File(path);
				if (!pathNameFile.exists()) {
					pathNameFile.mkdirs();
				}
				// Marks the bean as in progress as well as the views, so a rebind before the
				// download finishes still shows the in-progress state.
				bean.downloadstatus = 1;
				image_file.setImageResource(R.drawable.downloading_btn);
				txt_file_name.setText("正在下载");
				// Downloads into the pathApk folder under the same file name that the existence
				// check used.
				S.DownloadService.startDownLoad(url, IntentCommon.pathApk, urls[urls.length - 1], new S.DownloadService.IDownLoadFinish() {
					
					@Override
					public void downLoadFinish(String filePathFull, String fileName) {
						// On finish it marks the bean done (status 2), reports to the server
						// through changestatus, and rebuilds the rows so the panel shows the done
						// state. Then it stops the download service.
						Toast.makeText(mContext, "下载成功", Toast.LENGTH_LONG).show();
						bean.isdownload = true;
						bean.downloadstatus = 2;
						changestatus(bean);
						notifyDataSetChanged();
						Intent intent = new Intent(mContext, S.DownloadService.class);
						mContext.stopService(intent);
					}
				});
			}
		}
	}

	/**
	 * Caches the view lookups for one top-level row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView lessoncatalog_serialnumber;
		ImageView lessoncatalog_icon;
		TextView lessoncatalog_title;
		RelativeLayout lessonscatalog_layout;
		LinearLayout lessoncatalog_statuslayout;
		LinearLayout lessonscatalog_layout_bg;
		LinearLayout lessoncatalog_layout;
		ImageView lessoncatalog_icon_launch;
		RelativeLayout lessoncatalog_bottomlayout;
		LinearLayout layout_activity_file;
	}

	/**
	 * Posts entityId (the activity id), the current user's id and this adapter's courseId as a
	 * form, with action 0. The reply reaches logicFinish.
	 */
	public void changestatus(LessonCatalogBean bean) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("entityId", bean.activityId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("courseId", courseId);
		JsonTools
				.getJsonInfo(
						LessonCatalogFragmentAdapter.this,
						"https://www.campus.example/console/mobile/courseExtres/downloaded.yh",
						formMap,
						0);
	}

	/**
	 * Returns false both for a missing file and for any exception while checking.
	 */
	public boolean fileIsExists(String pathName) {
		boolean result = false;
		try {
			File f = new File(pathName);
			if (f.exists()) {
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		default:
			break;
		}
	}

	/**
	 * Builds one row per sub-section inside an expanded chapter. poision is the parent's serial
	 * text. The layout is emptied first because getView rebuilds these rows on every bind.
	 */
	public void addview(LinearLayout layout, List<LessonCatalogBean> list,
			String poision) {
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final LessonCatalogBean bean = list.get(i);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lessoncatalog_video, null);

			ImageView lessoncatalog_videoimage = (ImageView) view
					.findViewById(R.id.lessoncatalog_videoimage);
			LinearLayout layout_activity_file2 = (LinearLayout) view
					.findViewById(R.id.layout_activity_file2);
			ImageView lessoncatalog_icon = (ImageView) view
					.findViewById(R.id.lessoncatalog_icon);
			ImageView lessoncatalog_icon_launch = (ImageView) view
					.findViewById(R.id.lessoncatalog_icon_launch2);
			TextView lessoncatalog_title = (TextView) view
					.findViewById(R.id.lessoncatalog_title);
			TextView lessoncatalog_serialnumber = (TextView) view
					.findViewById(R.id.lessoncatalog_serialnumber);
			RelativeLayout lesson_childlayout = (RelativeLayout) view
					.findViewById(R.id.lesson_childlayout);
			RelativeLayout lessoncatalog_bottomlayout = (RelativeLayout) view
					.findViewById(R.id.lessoncatalog_bottomlayout);
			LinearLayout lessoncatalog_layout = (LinearLayout) view
					.findViewById(R.id.lessoncatalog_layout2);
			LinearLayout lessoncatalog_statuslayout = (LinearLayout) view
					.findViewById(R.id.lessoncatalog_statuslayout);
			
			// Numbers children under the parent: for parent "03", i = 0 gives "03-01" and i = 9
			// gives "03-10".
			if (i < 9) {
				lessoncatalog_serialnumber.setText((poision + "-") + "0"
						+ (i + 1) + "");

			} else {
				lessoncatalog_serialnumber
						.setText((poision + "-") + (i + 1) + "");
			}
			
			lessoncatalog_icon.setVisibility(View.GONE);
			lessoncatalog_title.setText(bean.chapterName);
			// Child rows are tagged with the bean itself rather than a position, so the listener
			// gets the sub-section directly.
			lesson_childlayout.setTag(bean);
			lesson_childlayout.setOnClickListener(ol);
			lessoncatalog_bottomlayout.setVisibility(View.VISIBLE);
			// A "C" sub-section shows its single activity inline. For video, the play image
			// depends on the sub-section's own pdStatus: "N" uses the play image, anything else
			// the playing one. The video icon is tagged with the activity bean.
			if ("C".equals(bean.sectionTypeCode)) {
				lessoncatalog_bottomlayout.setVisibility(View.GONE);
				lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
				lessoncatalog_title.setText(bean.list.get(0).activityTitle);
				lessoncatalog_icon.setVisibility(View.VISIBLE);
				layout_activity_file2.removeAllViews();
				if("video".equals(bean.list.get(0).activityTypeCode)){
					lessoncatalog_icon.setVisibility(View.GONE);
					Drawable draw = null;
					if("N".equals(bean.pdStatus)){
						draw = mContext.getResources().getDrawable(R.drawable.video_detail_play);
						lessoncatalog_videoimage.setImageResource(R.drawable.video_detail_play);
					}else{
						draw = mContext.getResources().getDrawable(R.drawable.video_detail_playing);
						lessoncatalog_videoimage.setImageResource(R.drawable.video_detail_playing);
					}
					lessoncatalog_videoimage.setVisibility(View.VISIBLE);
					lessoncatalog_videoimage.setOnClickListener(ol);
					lessoncatalog_videoimage.setTag(bean.list.get(0));
					draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
					lessoncatalog_title.setCompoundDrawables(null, null, draw, null);
					lessoncatalog_title.setCompoundDrawablePadding(dp2px(10));
				}else{
					// In this branch a "correct" badge is added only for homework, test and
					// discussion, whereas getView adds it for every type.
					if ("commit".equals(bean.list.get(0).pdStatus)) {
						ImageView imageView = new ImageView(mContext);
						imageView.setLayoutParams(lp);
						if ("homeworkInfo".equals(bean.list.get(0).activityTypeCode)
								|| "testPaper"
										.equals(bean.list.get(0).activityTypeCode)
								||"discussionInfo"
								.equals(bean.list.get(0).activityTypeCode)) {
							imageView.setImageResource(R.drawable.complete);
						} else {
							imageView.setImageResource(R.drawable.yidu);
						}
						lessoncatalog_statuslayout.addView(imageView);
					} else if ("correct".equals(bean.list.get(0).pdStatus)) {
						if ("homeworkInfo".equals(bean.list.get(0).activityTypeCode)
								|| "testPaper"
										.equals(bean.list.get(0).activityTypeCode)
								||"discussionInfo"
								.equals(bean.list.get(0).activityTypeCode)) {
							ImageView imageView = new ImageView(mContext);
							imageView.setImageResource(R.drawable.read);
							imageView.setLayoutParams(lp);
							lessoncatalog_statuslayout.addView(imageView);
						}
					}
					lessoncatalog_icon.setImageResource(0);
					if ("testPaper".equals(bean.list.get(0).activityTypeCode)) {
						lessoncatalog_icon
								.setImageResource(R.drawable.icon_ceshi_jiaoxue);
					} else
					if ("homeworkInfo".equals(bean.list.get(0).activityTypeCode)) {
						lessoncatalog_icon
								.setImageResource(R.drawable.icon_zuoye_jiaoxue);
					} else
					if ("activityInfo".equals(bean.list.get(0).activityTypeCode)) {
						lessoncatalog_icon
								.setImageResource(R.drawable.icon_huodong_jiaoxue);
					} else
					if ("courseextres".equals(bean.list.get(0).activityTypeCode)) {
						lessoncatalog_icon
								.setImageResource(R.drawable.resource_icon);
						if(bean.list.get(0).isdownloadlaunch){
							adddownloadview(layout_activity_file2, bean.list.get(0));
						}
					} else
					if ("surveyMaster".equals(bean.list.get(0).activityTypeCode)) {
						lessoncatalog_icon
								.setImageResource(R.drawable.icon_wenjuan_jiaoxue);
					} else
					if ("discussionInfo".equals(bean.list.get(0).activityTypeCode)) {
						lessoncatalog_icon
								.setImageResource(R.drawable.icon_zhuti_jiaoxue);
					}
				}
			} else {
				// For a sub-section with activities, only the first "video" activity found drives
				// the highlight and the play icon; the labelled break stops the scan there. If
				// that video is the only activity, the bottom area is hidden. addview2 then lists
				// the activities.
				if (bean.list != null && bean.list.size() > 0) {
					lessoncatalog_icon_launch.setTag(bean);
					lessoncatalog_icon_launch.setOnClickListener(ol);
					// 只取第一个视频活动显示播放图标
					A:for (int j = 0; j < bean.list.size(); j++) {
						final LessonCatalogBean bean2 = bean.list.get(j);
						if("video".equals(bean2.activityTypeCode)){
							// The highlight is applied to the whole sub-section view, not just one
							// child.
							setCompareSelectId(bean2.activityId, view);
							Drawable draw = null;
							if("N".equals(bean.pdStatus)){
								draw = mContext.getResources().getDrawable(R.drawable.video_detail_play);
								lessoncatalog_videoimage.setImageResource(R.drawable.video_detail_play);
							}else{
								draw = mContext.getResources().getDrawable(R.drawable.video_detail_playing);
								lessoncatalog_videoimage.setImageResource(R.drawable.video_detail_playing);
							}
							lessoncatalog_videoimage.setVisibility(View.VISIBLE);
							lessoncatalog_videoimage.setOnClickListener(ol);
							lessoncatalog_videoimage.setTag(bean2);
							draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
							lessoncatalog_title.setCompoundDrawables(null, null, draw, null);
							lessoncatalog_title.setCompoundDrawablePadding(dp2px(10));
							if(bean.list.size() == 1){
								lessoncatalog_bottomlayout.setVisibility(View.GONE);
							}
							break A;
						}
					}
					addview2(lessoncatalog_layout, bean.list);
				} else {
					lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
					lessoncatalog_bottomlayout.setVisibility(View.GONE);
				}
			}
			// Every sub-section row ends with its arrow INVISIBLE, whichever branch ran above,
			// while its space stays reserved.
			lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
			layout.addView(view);
		}
	}

	/**
	 * Lists a sub-section's activities, skipping "video" ones because the parent row's play icon
	 * stands for them. Title colour: "N" gives dark grey and "read" gives the theme title colour.
	 * "commit" and "correct" add badges.
	 */
	public void addview2(LinearLayout layout, List<LessonCatalogBean> list) {
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LessonCatalogBean bean = list.get(i);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lessons_layout_childview, null);
			LinearLayout layout_activity_file3 = (LinearLayout) view
					.findViewById(R.id.layout_activity_file3);
			ImageView lessoncatalog_icon = (ImageView) view
					.findViewById(R.id.lessoncatalog_icon);
			TextView lessoncatalog_title = (TextView) view
					.findViewById(R.id.lessoncatalog_title);
			LinearLayout lessoncatalog_statuslayout = (LinearLayout) view
					.findViewById(R.id.lessoncatalog_statuslayout);
			RelativeLayout lesson_childlayout = (RelativeLayout) view
					.findViewById(R.id.lesson_childlayout2);
			RelativeLayout layout1 = (RelativeLayout) view
					.findViewById(R.id.lessoncatalog_bottomlayout);
			LinearLayout layout2 = (LinearLayout) view
					.findViewById(R.id.lessoncatalog_layout2);
			if (!"video".equals(bean.activityTypeCode)) {
				// Sets the shared badge params to a 10dp left margin. Every badge created from
				// here on, in any method, uses that margin.
				lp.leftMargin = dp2px(10);
				layout_activity_file3.removeAllViews();
				lessoncatalog_title.setText(bean.activityTitle);
				if("video".equals(bean.activityTypeCode)){
					lessoncatalog_icon.setImageResource(R.drawable.video_detail_play);
				}
				
				if ("N".equals(bean.pdStatus)) {
					lessoncatalog_title.setTextColor(Color.parseColor("#333333"));
				} else {
					if ("read".equals(bean.pdStatus)) {
						lessoncatalog_title.setTextColor(mContext.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
						if("video".equals(bean.activityTypeCode)){
							lessoncatalog_icon.setImageResource(R.drawable.video_detail_playing);
						}
					} else {
						if ("commit".equals(bean.pdStatus)) {
							ImageView imageView = new ImageView(mContext);
							imageView.setLayoutParams(lp);
							if ("homeworkInfo"
									.equals(bean.activityTypeCode)
									|| "testPaper"
											.equals(bean.activityTypeCode)
									||"discussionInfo"
									.equals(bean.activityTypeCode)) {
								imageView.setImageResource(R.drawable.complete);
							} else {
								imageView.setImageResource(R.drawable.yidu);
							}
							lessoncatalog_statuslayout.addView(imageView);
						} else if ("correct".equals(bean.pdStatus)) {
							if ("homeworkInfo"
									.equals(bean.activityTypeCode)
									|| "testPaper"
											.equals(bean.activityTypeCode)
									||"discussionInfo"
									.equals(bean.activityTypeCode)) {
								ImageView imageView = new ImageView(mContext);
								imageView.setImageResource(R.drawable.read);
								imageView.setLayoutParams(lp);
								lessoncatalog_statuslayout.addView(imageView);
							}
						}
					}
				}
				// Resets the icon before choosing one by type, because the layout may carry a
				// default image.
				lessoncatalog_icon.setImageResource(0);
				if ("testPaper".equals(bean.activityTypeCode)) {
					lessoncatalog_icon
							.setImageResource(R.drawable.icon_ceshi_jiaoxue);
				} else
				if ("homeworkInfo".equals(bean.activityTypeCode)) {
					lessoncatalog_icon
							.setImageResource(R.drawable.icon_zuoye_jiaoxue);
				} else
				if ("activityInfo".equals(bean.activityTypeCode)) {
					lessoncatalog_icon
							.setImageResource(R.drawable.icon_huodong_jiaoxue);
				} else
				if ("courseextres".equals(bean.activityTypeCode)) {
					lessoncatalog_icon
							.setImageResource(R.drawable.resource_icon);
					if(bean.isdownloadlaunch){
						adddownloadview(layout_activity_file3, bean);
					}
				} else
				if ("surveyMaster".equals(bean.activityTypeCode)) {
					lessoncatalog_icon
							.setImageResource(R.drawable.icon_wenjuan_jiaoxue);
				} else
				if ("discussionInfo".equals(bean.activityTypeCode)) {
					lessoncatalog_icon
							.setImageResource(R.drawable.icon_zhuti_jiaoxue);
				}
				// Tags the row with its activity bean for the shared listener, then greys it if
				// its id matches selectId.
				lesson_childlayout.setTag(bean);
				lesson_childlayout.setOnClickListener(ol);
				layout.addView(view);
				setCompareSelectId(bean.activityId, view);
			}
		}
	}

	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void setListData(List<LessonCatalogBean> list) {
		this.list = list;
	}

	/**
	 * Takes effect on the next bind, once getView and the add methods compare ids again.
	 */
	public void setSelectId(String SelectId) {
		this.selectId = SelectId;
	}

	/**
	 * 选中项设置灰色背景
	 * @param Id
	 * @param layout
	 */
	public void setCompareSelectId(String Id, View layout) {
		// Only ever sets the grey background and never clears it. getView clears top-level rows
		// itself, and nested rows are freshly inflated on each bind.
		if (selectId != null && selectId.equals(Id)) {
			layout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.color_f8f8f8));
		}
	}

	private void setGrayBackground(LinearLayout layout) {

	}
	
	/**
	 * Converts dp to pixels with the screen density, truncating the result. For example, 10dp at
	 * density 2.0 gives 20px.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,dp, mContext.getResources().getDisplayMetrics());
	}
}
