/*
 * Plays lesson videos above a ViewPager that holds the catalogue and study-activity fragments. The
 * catalogue sends a VideoDemandBean by local broadcast, and playvideo loads the bean's first URL
 * and resumes from its saved second. The fragments report selections back through the callback
 * interface's onCheck. createplayer builds a new QvodPlayer inside player_layout, replacing any
 * previous one. tofull and tosmall switch the layout heights, the orientation and the fullscreen
 * flag, and isfull records which mode is active. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.talrorel.lessons.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lessons.bean.LessonStudyBean;
import com.talrorel.lessons.bean.VideoDemandBean;
import com.talrorel.lessons.bean.callback;
import com.talrorel.lessons.logic.LessonDetailAdapter;
import com.talrorel.lessons.logic.QvodPlayer;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程学习页面 (我的课程, 首页的视频活动打开它, 传入 courseId, 可带 courseName/classId/className):
 * 上方视频播放器, 下方两个页卡: 课程目录 (LessonCataloFragment) 与学习活动 (StudyactivityFragment),
 * 以及进入答疑. 目录里选中的视频由目录页以广播 "Refresh_videoplayer" 送来播放,
 * "pause_videoplayer" 让正在播放的视频暂停.
 */
public class LessonDetailQueryActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, callback {

	public LoadingDalog loadingDalog;
	/** 正在播放的视频活动 id, 播放结束或出错后置空 */
	public String currentvideoid = "";
	private QvodPlayer player;
	/**
	 * The last video received. replay restarts this bean.
	 */
	private VideoDemandBean bean;
	private LessonCataloFragment catalogFragment;
	private StudyactivityFragment studyactivityFragment;
	private ViewPager mViewPager;
	private RelativeLayout layout_top, player_layout, player_RelativeLayout;
	private TextView lesson_title, lessondetail_catalog_txt, lessondetail_study_txt;
	private boolean isfull = false;
	private float density;
	/**
	 * Screen size captured once in onCreate. It is passed to the player and also used by tofull
	 * and tosmall.
	 */
	private int width, hight;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("Refresh_videoplayer".equals(intent.getAction())) {
				bean = (VideoDemandBean) intent.getSerializableExtra("bean");
				currentvideoid = bean.activityId;
				// readedSecond is the position saved for this video, so playback resumes where the
				// learner stopped.
				playvideo(bean.readedSecond);
			} else if ("pause_videoplayer".equals(intent.getAction()) && player != null && player.ispalying) {
				player.onPause();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lessondetailquery_view);
		loadingDalog = new LoadingDalog(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		hight = metric.heightPixels;
		density = metric.density;

		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		player_layout = (RelativeLayout) findViewById(R.id.player_layout);
		player_RelativeLayout = (RelativeLayout) findViewById(R.id.player_RelativeLayout);
		lesson_title = (TextView) findViewById(R.id.lesson_title);
		if (getIntent().hasExtra("courseName")) {
			lesson_title.setText(getIntent().getStringExtra("courseName"));
		}
		lessondetail_catalog_txt = (TextView) findViewById(R.id.lessondetail_catalog_txt);
		lessondetail_study_txt = (TextView) findViewById(R.id.lessondetail_study_txt);
		findViewById(R.id.lessondetail_back).setOnClickListener(this);
		findViewById(R.id.lessondetail_ansproblem).setOnClickListener(this);
		findViewById(R.id.lessondetail_catalog_layout).setOnClickListener(this);
		findViewById(R.id.lessondetail_study_layout).setOnClickListener(this);

		List<Fragment> list = new ArrayList<Fragment>();
		// List order is page order: index 0 is the catalogue and index 1 is study activities.
		// onClick and onPageSelected rely on that.
		catalogFragment = new LessonCataloFragment(this, lesson_title);
		studyactivityFragment = new StudyactivityFragment(this);
		list.add(catalogFragment);
		list.add(studyactivityFragment);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new LessonDetailAdapter(getSupportFragmentManager(), list));
		mViewPager.setOnPageChangeListener(this);

		IntentFilter filter = new IntentFilter("Refresh_videoplayer");
		filter.addAction("pause_videoplayer");
		// the catalogue's broadcasts come from this app only
		if (Build.VERSION.SDK_INT >= 33) {
			// Context.RECEIVER_NOT_EXPORTED is available from API 33, so older devices take the
			// plain registration.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// The first player is created without the replay button.
		createplayer(false);
	}

	/**
	 * 创建播放器; isrepaly 时播放器显示重播按钮.
	 */
	public void createplayer(boolean isrepaly) {
		// The old player is emptied and destroyed before a new one replaces it, and player_layout
		// is cleared, so only one player view is ever attached.
		if (player != null) {
			player.removeAllViews();
			player.onDestroy();
		}
		player = new QvodPlayer(this, isrepaly);
		player.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		player_layout.removeAllViews();
		player_layout.addView(player);
		player.setdensity(density, width, hight);
		player.setlistener(this);
		player.GoneBtnright();
	}

	/** 重播上一个视频, 从头开始 */
	public void replay() {
		if (bean != null) {
			currentvideoid = bean.activityId;
			// "0" makes playvideo start from the first second.
			playvideo("0");
		}
	}

	/**
	 * 播放完毕: 目录里把刚播完的视频标为已学 (QvodPlayer 结束时传 0).
	 */
	public void updatePdstatus(int status) {
		// The status value is ignored. The catalogue marks whatever currentvideoid holds, so it
		// must still be the id of the video that just ended.
		catalogFragment.refreshlistview(currentvideoid);
	}

	private void playvideo(String readedSecond) {
		// Without a URL nothing changes: the player keeps its previous bean and state.
		if (bean == null || bean.videotypeurl.size() == 0) {
			return;
		}
		player.setbean(bean);
		int videotype;
		// Only the first entry of each list is used. "flv" maps to type 2, "hls" to type 3, and
		// anything else to type 4.
		if ("flv".equals(bean.videoplaytype.get(0))) {
			videotype = 2;
		} else if ("hls".equals(bean.videoplaytype.get(0))) {
			videotype = 3;
		} else {
			videotype = 4;
		}
		player.play_videotype.setText(bean.videotype.get(0));
		// An empty string means start at 0. Integer.valueOf throws NumberFormatException on text
		// that is not a number.
		int second = "".equals(readedSecond) ? 0 : Integer.valueOf(readedSecond);
		player.startplay(bean.videotypeurl.get(0), videotype);
		// The resume second goes into all three progress fields after startplay, so the player's
		// start, current and read positions agree.
		player.startprogress = second;
		player.currentprogress = second;
		player.readedtime = second;
		player.ispalying = true;
	}

	/** 全屏播放 */
	public void tofull() {
		layout_top.setVisibility(View.GONE);
		player.time_layout_small.setVisibility(View.GONE);
		player.is_fullscreen.setVisibility(View.GONE);
		player.time_layout.setVisibility(View.VISIBLE);
		isfull = true;
		// width was measured in portrait, where it is the short side. In landscape the short side
		// is the screen height, so the player fills the screen.
		setPlayerHeight(width);
		player.playcontroller.findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** 恢复小屏播放 */
	public void tosmall() {
		layout_top.setVisibility(View.VISIBLE);
		player.time_layout_small.setVisibility(View.VISIBLE);
		player.is_fullscreen.setVisibility(View.VISIBLE);
		player.btn_playnext.setVisibility(View.GONE);
		player.time_layout.setVisibility(View.GONE);
		isfull = false;
		// 200 dp converted to pixels. Example: at density 3.0 the player is 600 px tall.
		setPlayerHeight((int) (200 * density));
		player.playcontroller.findViewById(R.id.top_layout).setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void setPlayerHeight(int h) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
		player.playcontroller.findViewById(R.id.Top_layout).setLayoutParams(lp);
		player.Loadinglayout.setLayoutParams(lp);
		player.clicklayout.setLayoutParams(lp);
		player_RelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
	}

	/**
	 * 目录页 (type 1) 与学习活动页 (type 2) 选中一项.
	 */
	@Override
	public void onCheck(LessonCatalogBean inspectorBean, int position, LessonStudyBean studybean) {
		// Position 1 means the catalogue. Any other value is treated as a study-activity
		// selection.
		if (position == 1) {
			catalogFragment.Checktype(inspectorBean);
		} else {
			studyactivityFragment.CheckType(studybean);
		}
	}

	/** 考试/作业页 (请求 100) 回来后, 目录与学习活动重新加载 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 reloads both pages whatever the resultCode is.
		if (requestCode == 100) {
			catalogFragment.refresh();
			studyactivityFragment.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lessondetail_back:
			finish();
			break;
		case R.id.lessondetail_catalog_layout:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.lessondetail_study_layout:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.lessondetail_ansproblem:
			Intent intent = new Intent(this, AnsproblemFragmentActivity.class);
			// The extras this screen received are forwarded as they are; those that were absent
			// are passed as null.
			intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
			intent.putExtra("classId", getIntent().getStringExtra("classId"));
			intent.putExtra("className", getIntent().getStringExtra("className"));
			intent.putExtra("courseName", getIntent().getStringExtra("courseName"));
			startActivity(intent);
			break;
		case R.id.vdd_cancel:
			player.stopplay();
			break;
		case R.id.btn_return:
			// In full mode the return button only leaves fullscreen, and the screen stays open.
			if (isfull) {
				tosmall();
			} else {
				finish();
			}
			break;
		case R.id.is_fullscreen:
			if (isfull) {
				tosmall();
			} else {
				tofull();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isfull) {
			tosmall();
			// super is not called, so this Back press only leaves fullscreen and does not finish
			// the activity.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageSelected(int position) {
		// The label of the selected page gets the title colour, and the other label gets
		// black_333.
		lessondetail_catalog_txt.setTextColor(getResources().getColor(position == 0 ? R.color.public_title_bg : R.color.black_333));
		lessondetail_study_txt.setTextColor(getResources().getColor(position == 1 ? R.color.public_title_bg : R.color.black_333));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate, so no broadcast reaches a destroyed player.
		unregisterReceiver(receiver);
		if (player != null) {
			player.onDestroy();
		}
		super.onDestroy();
	}
}
