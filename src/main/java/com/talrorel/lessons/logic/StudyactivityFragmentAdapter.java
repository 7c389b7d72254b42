/*
 * Binds a list of LessonStudyBean entries to rows showing section, title, a type icon and status
 * badges, and adds a download row for resource entries whose islaunch flag is set. The adapter
 * keeps the list by reference, so setListData and edits to the beans show up on the next redraw.
 * Tapping a download row either opens the locally saved file or starts a download into the
 * external-storage folder held in path. When the download finishes, the bean is marked downloaded,
 * the server is told through changestatus, and notifyDataSetChanged redraws the row; logicFinish
 * receives the server's reply and does nothing with it.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.OpenFileUtil;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lessons.bean.LessonStudyBean;
import com.talrorel.lineAct.activityInfo.ui.ActivityinfoFilesView;
import com.palmla.university.student.R;

import fay.frame.service.S;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyactivityFragmentAdapter extends BaseAdapter implements ICallBack{
	private Context mContext;
	private List<LessonStudyBean> list;
	/**
	 * Holds the item most recently bound by getView and is overwritten on every call, so only the
	 * current getView can rely on it.
	 */
	private LessonStudyBean bean;
	private String courseId;
	private ActivityinfoFilesView activityinfoFilesView;

	/**
	 * Absolute download folder made of the external storage root plus IntentCommon.pathApk;
	 * onClick checks for files here, while the download service is given pathApk alone together
	 * with the file name.
	 */
	public String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + IntentCommon.pathApk;

	public StudyactivityFragmentAdapter(Context context,
			List<LessonStudyBean> list,String courseId) {
		this.mContext = context;
		this.list = list;
		this.courseId = courseId;
	}

	public List getlist() {
		return list;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lessonstudy_itemview, null);
			holder.lessonstudy_section = (TextView) convertView
					.findViewById(R.id.lessonstudy_section);
			holder.lessonstudy_Title = (TextView) convertView
					.findViewById(R.id.lessonstudy_Title);
			holder.lessonstudy_icon = (ImageView) convertView
					.findViewById(R.id.lessonstudy_icon);
			holder.lessoncatalog_statuslayout = (LinearLayout) convertView
					.findViewById(R.id.lessoncatalog_statuslayout);
			holder.layout_activity_file = (LinearLayout) convertView
					.findViewById(R.id.layout_activity_file);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		if (bean != null) {
			// Recycled rows still hold the badges and download view of their previous item, so
			// both containers are emptied before the row is rebound.
			holder.lessoncatalog_statuslayout.removeAllViews();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Badge spacing is 10 dp converted to pixels, for example 20 px at density 2.0.
			lp.leftMargin = dp2px(10);
			holder.layout_activity_file.removeAllViews();
			holder.lessonstudy_section.setText(bean.section);
			holder.lessonstudy_Title.setText(bean.Title);
			// The title colour is reset on every bind because a "read" item sets a different
			// colour, which would otherwise stay on a reused row.
			holder.lessonstudy_Title.setTextColor(Color.parseColor("#333333"));
			
			// The icon is chosen by typeCode; a code that matches no branch leaves whatever icon
			// the reused row already had.
			if ("testPaper".equals(bean.typeCode)) {
				holder.lessonstudy_icon
						.setImageResource(R.drawable.icon_ceshi_jiaoxue);

			} else if ("homeworkInfo".equals(bean.typeCode)) {
				holder.lessonstudy_icon
						.setImageResource(R.drawable.icon_zuoye_jiaoxue);
			} else if ("activityInfo".equals(bean.typeCode)) {
				holder.lessonstudy_icon
						.setImageResource(R.drawable.icon_huodong_jiaoxue);
			} else if ("courseextres".equals(bean.typeCode)) {
				holder.lessonstudy_icon.setImageResource(R.drawable.resource_icon);
				if(bean.islaunch){
					adddownloadview(holder.layout_activity_file,bean);
				}
			} else if ("surveyMaster".equals(bean.typeCode)) {
				holder.lessonstudy_icon
						.setImageResource(R.drawable.icon_wenjuan_jiaoxue);
			} else if ("discussionInfo".equals(bean.typeCode)) {
				holder.lessonstudy_icon
						.setImageResource(R.drawable.icon_zhuti_jiaoxue);
			}
			// A "read" item only tints the title. A "commit" item adds one badge, with the
			// complete image for homework, tests and discussions and another image for other
			// types. A "correct" item adds a badge only for homework and tests.
			if("read".equals(bean.pdStatus)){
				holder.lessonstudy_Title.setTextColor(mContext.getResources().getColor(
						com.bottom.frame.R.color.public_title_bg));
			}else if ("commit".equals(bean.pdStatus)){
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(lp);
				if ("homeworkInfo".equals(bean.typeCode)|| "testPaper".equals(bean.typeCode)
						||"discussionInfo".equals(bean.typeCode)) {
					imageView.setImageResource(R.drawable.complete);
				} else {
					imageView.setImageResource(R.drawable.yidu);
				}
				holder.lessoncatalog_statuslayout.addView(imageView);
			} else if ("correct".equals(bean.pdStatus)){
				if ("homeworkInfo".equals(bean.typeCode)|| "testPaper".equals(bean.typeCode)) {
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(R.drawable.read);
					imageView.setLayoutParams(lp);
					holder.lessoncatalog_statuslayout.addView(imageView);
				}
			}
		
		}

		return convertView;
	}

	/**
	 * Converts dp to whole pixels using the display density, truncating any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}

	class ViewHolder {
		TextView lessonstudy_section;
		TextView lessonstudy_Title;
		ImageView lessonstudy_icon;
		LinearLayout lessoncatalog_statuslayout;
		LinearLayout layout_activity_file;
	}



	/**
	 * Receives the reply to the report sent by changestatus and ignores it.
	 */
	@Override
	public void logicFinish(Object result, int action) {
	}

	public void setListData(List<LessonStudyBean> list) {
		this.list = list;
	}

	/**
	 * Builds the download row for one bean from its isdownload flag and downloadstatus, where 0, 1
	 * and 2 give the idle, in-progress and finished look. The switch runs after the isdownload
	 * check, so for those three values the switch decides the final icon and label.
	 */
	public void adddownloadview(final LinearLayout layout,final LessonStudyBean bean){
		layout.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.lesson_download_view,
				null);
		LinearLayout download_layout = (LinearLayout) view
				.findViewById(R.id.download_layout);
		ImageView image_file=(ImageView)view.findViewById(R.id.image_file);
		TextView txt_file_name=(TextView)view.findViewById(R.id.txt_file_name);

		if (bean.isdownload){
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
		}
		// The listener keeps this row's icon and label so it can show the in-progress state
		// straight away, without a full redraw.
		download_layout.setOnClickListener(new DownloadOnClick(bean,image_file,txt_file_name));
		layout.addView(view);
	}

	/**
	 * Takes a copy of the bean's filePathFull when it is constructed, so a later change to that
	 * field on the bean does not reach this listener.
	 */
	private class DownloadOnClick implements View.OnClickListener {
		String filePathFull;
		LessonStudyBean bean;
		ImageView image_file;
		TextView txt_file_name;

		public DownloadOnClick(LessonStudyBean bean,ImageView image_file,TextView txt_file_name) {
			this.filePathFull = bean.filePathFull;
			this.bean=bean;
			this.image_file=image_file;
			this.txt_file_name=txt_file_name;
		}

		public void onClick(View v) {
			String url = filePathFull;
			String[] urls = url.split("/");
			// The local file name is the last '/'-separated segment of the URL; for example,
			// .../files/notes.pdf is looked up as path + "/notes.pdf".
			if (fileIsExists(path + "/" + urls[urls.length - 1])) {
				// An existing file is opened only once the bean is marked downloaded; if it is not
				// marked, the tap does nothing.
				if (bean.isdownload){
					Intent intent = OpenFileUtil.openFile(path + "/"
							+ urls[urls.length - 1]);
					if (intent != null) {
						mContext.startActivity(intent);
					}
				}
			} else {
				File pathNameFile = new File(path);
				if (!pathNameFile.exists()) {
					pathNameFile.mkdirs();
				}
				// Status 1 is set before the download starts, so a redraw during the transfer
				// shows the in-progress row.
				bean.downloadstatus = 1;
				image_file.setImageResource(R.drawable.downloading_btn);
				txt_file_name.setText("正在下载");
				S.DownloadService.startDownLoad(url, IntentCommon.pathApk,urls[urls.length - 1],new S.DownloadService.IDownLoadFinish(){

					@Override
					public void downLoadFinish(String filePathFull, String fileName) {
						Toast.makeText(mContext, "下载成功", Toast.LENGTH_LONG).show();
						bean.isdownload=true;
						bean.downloadstatus = 2;
						changestatus(bean);
						notifyDataSetChanged();
						Intent intent = new Intent(mContext,
								S.DownloadService.class);
						mContext.stopService(intent);
					}
				});
			}
		}
	}

	/**
	 * Sends the bean's activityId as entityId, the current user's ID and this adapter's courseId
	 * with action 0; the reply arrives in logicFinish.
	 */
	public void changestatus(LessonStudyBean bean){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("entityId", bean.activityId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("courseId", courseId);
		JsonTools
				.getJsonInfo(
						StudyactivityFragmentAdapter.this,
						"https://www.edu-portal.example/console/mobile/courseExtres/downloaded.yh",
						formMap, 0);
	}
	/**
	 * Returns false when the file is absent or when creating or checking the File throws, and true
	 * otherwise.
	 */
	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}
}
