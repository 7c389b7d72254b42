/*
 * Runs a timed test paper or a homework sheet: it fetches the question list, builds one pager page
 * per question, and lets the student move between pages, review which questions are answered, and
 * hand in. Every server call goes through JsonTools with an action code, and logicFinish routes
 * each reply by that code: 0 for the question list, 1 for the final submit, 2 for the per-page
 * autosave, and 3 for clearing saved answers. publishcolumnIndexList and mViews are parallel lists
 * built together in iniVariable, and answer() reads them index by index into testResultJson,
 * isOptions, notDone and checkAll. The submit paths and the answer-sheet popup call answer()
 * first, because they read those fields.
 */
package com.talrorel.lineAct.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.talrorel.lineAct.exam.bean.ExamBean;
import com.talrorel.lineAct.exam.fragment.ExamChoiceQuestionFragment;
import com.talrorel.lineAct.exam.fragment.ExamEditFragment;
import com.talrorel.lineAct.exam.logic.ExamLogic;
import com.talrorel.lineAct.exam.view.OptionView;
import com.talrorel.lineAct.exam.view.ReformView;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业答题卡
 */
public class ExamFramActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ICallBack {
	private LoadingDalog loadingDalog;
	private ArrayList<Fragment> mViews;
	private ExamChoiceQuestionFragment examChoiceQuestionFragment;
	private ExamEditFragment examEditFragment;
	private List<ExamBean> publishcolumnIndexList;
	public ViewPager mViewPager;
	private PublicDialog publicDialog;
	private ReformView reformView;
	/**
	 * Shows the remaining time while a test paper with a positive end time is open.
	 */
	private TextView public_right; // 计时
	private String testId = "63e4ddaa7cace05060406040043b8cdf";
	public String courseId = "";
	public String typeCode = ""; // 作业类型
	public String pdStatus = ""; // 试卷状态
	/**
	 * Holds the question count once the list loads, and onPageSelected uses it as the modulus for
	 * the page label; it is 1 before any list arrives.
	 */
	public int current = 1;
	/**
	 * The number of unanswered questions, recounted by each call to answer().
	 */
	private int notDone = 0;
	/**
	 * Set once the student picks "continue answering" from the hand-in dialog, so that
	 * onPageSelected no longer hides the submit button.
	 */
	private boolean clickSubAnswer = false;
	private OptionView optionView;
	/**
	 * One entry per question, true when answered, rebuilt by answer() and passed to the
	 * answer-sheet popup.
	 */
	private List<Boolean> isOptions = new ArrayList<>();
	/**
	 * Index of the page last selected, used to tell forward moves from backward ones.
	 */
	public int page = 0;
	private PopupWindow window;
	private View mMenuView;
	/**
	 * The status returned by a successful submit; "Scored" makes the success handler open the
	 * results screen.
	 */
	public String status = "";
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_fram);
		initView();
		topicData();
		initWindow();
	}

	/**
	 * Left button of the hand-in dialog. When some questions are unanswered, it returns to the
	 * first page and keeps the answer-sheet and submit buttons visible, so the student can finish
	 * the paper and hand it in from any page.
	 */
	PublicDialog.OnClickListener leftButtOnClick = new PublicDialog.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!checkAll) {
				mViewPager.setCurrentItem(0);
				F.id(R.id.imag_option).visibility(View.VISIBLE);
				if (!"commit".equals(pdStatus)) {
					F.id(R.id.txt_submit).visibility(View.VISIBLE);
				}
				clickSubAnswer = true;
			}
			publicDialog.dismissDialog();
		}
	};
	/**
	 * Right button of the hand-in dialog, which submits whatever answer() last collected.
	 */
	PublicDialog.OnClickListener rightButtOnClick = new PublicDialog.OnClickListener() {

		@Override
		public void onClick(View v) {
			submitDate();
		}
	};
	/**
	 * Shown after time runs out: the left button asks the server to delete the saved answers, and
	 * reply code 3 then reloads the questions.
	 */
	View.OnClickListener LeftReformOncClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			emptyAnswer();
			reformView.dismiss();
		}
	};
	/**
	 * The other time-out choice submits the answers collected when the timer ended.
	 */
	View.OnClickListener RightReformOncClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submitDate();
			reformView.dismiss();
		}
	};
	/**
	 * True only when the last answer() call found every question answered.
	 */
	public boolean checkAll = false;
	public JSONArray testResultJson = new JSONArray();
	/**
	 * Message 0 is posted 500 ms after a successful submit, so the success popup shows briefly
	 * first. It then broadcasts a refresh with the test id, returns result code 100, finishes, and
	 * resets the stored long for this test id to 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent = new Intent();
				intent.setAction("Refresh_LessonCatalogfragment");
				intent.putExtra("activityId", testId);
				sendBroadcast(intent);
				ExamFramActivity.this.setResult(100, new Intent());
				finish();

				window.dismiss();
				optionView.backgroundAlpha(1f);
				SharedPreferencesUtils.setLong(testId, 0);
				
				// A "Scored" status opens the results screen with the same course, type and test
				// ids.
				if(!TextUtils.isEmpty(status)&&status.equals("Scored")){
					Intent intent1=new Intent(ExamFramActivity.this,ExamAccountsActivity.class);
					intent1.putExtra("courseId", courseId);
					intent1.putExtra("typeCode", typeCode);
					intent1.putExtra("testId", testId);
					startActivity(intent1);
				}
			}
		}
	};

	/**
	 * Reads the launch extras, each of which overrides its default only when present, then wires
	 * up the click handlers, the dialogs and the time-out view. The dialog text set here is
	 * replaced by handExamination before each show.
	 */
	private void initView() {
		if (getIntent().hasExtra("typeCode")) {
			this.typeCode = getIntent().getStringExtra("typeCode");
		}
		if (getIntent().hasExtra("testId")) {
			this.testId = getIntent().getStringExtra("testId");
		}
		if (getIntent().hasExtra("courseId")) {
			this.courseId = getIntent().getStringExtra("courseId");
		}
		if (getIntent().hasExtra("titleName")) {
			F.id(com.bottom.frame.R.id.public_title_name).text(getIntent().getStringExtra("titleName"));
		}
		if (getIntent().hasExtra("pdStatus")) {
			this.pdStatus = getIntent().getStringExtra("pdStatus");
		}
		publishcolumnIndexList = new ArrayList<>();
		public_right = (TextView) findViewById(com.bottom.frame.R.id.public_right); // 计时
		public_right.setTextColor(Color.parseColor("#333333"));
		loadingDalog = new LoadingDalog(this);
		optionView = new OptionView(this);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		F.id(R.id.txt_submit).clicked(this);
		F.id(R.id.imag_option).clicked(this);
		mViewPager = (ViewPager) findViewById(com.solreza.dev.R.id.survey_content);
		publicDialog = new PublicDialog(this, "", "你已经回答了6道题,还有2道没回答,确定要交卷吗?", "继续答题", "交卷",
				leftButtOnClick, rightButtOnClick);
		publicDialog.setLinetowVisible(false);
		publicDialog.setTitle(false);
		publicDialog.setRightButtonTextColor(Color.parseColor("#A40000"));
		publicDialog.setLeftButtonTextColor(Color.parseColor("#666666"));
		reformView = new ReformView(this, LeftReformOncClick, RightReformOncClick);

	}

	/**
	 * 根据传入的毫秒时长开始倒计时，拆分到秒显示
	 * 
	 * @param time
	 *            毫秒
	 */
	public void countDown(long time) {
		// Cancels any earlier timer, so only one countdown updates the title at a time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(time, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The cast applies before the division, so this is whole seconds remaining, e.g.
				// 125400 ms gives 125, shown as "02:05"; under 120 seconds the text switches to
				// the title color.
				int min = (int) millisUntilFinished / 1000;
				if (min < 120) {
					public_right.setTextColor(getResources()
							.getColor(com.bottom.frame.R.color.public_title_bg));
				}
				public_right.setText(secToTime(min));
			}

			@Override
			public void onFinish() {
				// Time-out handling only runs once questions are loaded. It closes every open
				// dialog, collects the answers, hides the pager, and offers to clear or submit.
				if(publishcolumnIndexList.size()!=0){
					public_right.setText("00:00");
					publicDialog.dismissDialog();
					optionView.dismiss();
					loadingDalog.dismiss();
					answer();
					mViewPager.setVisibility(View.GONE);
					reformView.showAtLocation(public_right);
				}
			}
		};
		timer.start();
	}

	/**
	 * 根据题目列表创建答题页
	 */
	private void iniVariable() {
		// Rebuilds every page from the current list, so a reload after clearing starts from fresh,
		// empty fragments.
		mViewPager.removeAllViewsInLayout();
		mViews = new ArrayList<Fragment>();
		for (int i = 0; i < publishcolumnIndexList.size(); i++) {
			ExamBean bean = publishcolumnIndexList.get(i);
			String qnType = bean.qastoreType;
			// Single-choice, multiple-choice and true/false questions get a choice page that also
			// receives its index; every other type gets a free-text page.
			if (qnType.equals("单选题") || qnType.equals("多选题") || qnType.equals("是非题")) {
				examChoiceQuestionFragment = new ExamChoiceQuestionFragment();
				examChoiceQuestionFragment.showText(i, bean);
				mViews.add(examChoiceQuestionFragment);
			} else {
				examEditFragment = new ExamEditFragment();
				examEditFragment.showText(bean);
				mViews.add(examEditFragment);
			}
		}
		mViewPager.setAdapter(new MySurveyContentAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);
		F.id(com.solreza.dev.R.id.txt_pages).text("1/" + mViews.size());
		// With a single question no later page can be selected, so onPageSelected would never
		// reveal the submit button; it is shown here instead, unless the paper is already
		// committed.
		if (mViews.size() == 1) {
			if (!"commit".equals(pdStatus)) {
				F.id(R.id.txt_submit).visibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id == com.bottom.frame.R.id.public_btn_left) {
			// Leaving a test paper that is not committed asks for confirmation through the hand-in
			// dialog when there are questions; homework and committed papers just close.
			if (typeCode.equals("testPaper")) {
				if ("commit".equals(pdStatus)) {
					finish();
				} else {
					if (publishcolumnIndexList.size() == 0) {
						finish();
					} else {
						handExamination();
					}
				}
			} else {
				finish();
			}
		} else if(id == com.tencent.qcloud.xiaozhibo.R.id.layout_no_data){
			// The no-data layout acts as a retry button that reloads the question list.
			topicData();
		} else if (id == R.id.txt_submit) {
			handExamination();
		}
		
		// answer() must run first, because it refreshes isOptions and notDone, which the answer
		// sheet displays.
		if (id == R.id.imag_option) {
			answer();
			optionView.initPopuptWindow(isOptions, notDone);
			optionView.showAtLocation(v);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Autosaves the page being left, but only on forward moves and only when the paper is not
		// committed; going back saves nothing.
		if (page < arg0 && !"commit".equals(pdStatus)) {
			saveOne(page);
		}
		page = arg0;
		int currentPage = this.current;
		int count = mViews.size();
		// The current index taken modulo the question count, plus one, gives a 1-based label; e.g.
		// with 5 questions, item 4 becomes "5/5".
		currentPage = (mViewPager.getCurrentItem()) % currentPage + 1;
		F.id(com.solreza.dev.R.id.txt_pages).text(currentPage + "/" + count);
		// Until the student chooses to continue answering, the submit button shows only on the
		// last page.
		if (!clickSubAnswer) {
			if (currentPage == count) {
				if (!"commit".equals(pdStatus)) {
					F.id(R.id.txt_submit).visibility(View.VISIBLE);
				}
			} else {
				F.id(R.id.txt_submit).visibility(View.GONE);
			}
		}
	}

	/**
	 * 收集所有题目的答案
	 */
	public void answer() {
		// Does nothing when no questions are loaded, which leaves the previous results untouched.
		// Otherwise it resets the counters and rebuilds the whole result array.
		if(publishcolumnIndexList.size()!=0){
			notDone = 0;
			checkAll = false;
			isOptions.clear();
			testResultJson = new JSONArray();
			ExamChoiceQuestionFragment choiceFragment = null;
			ExamEditFragment editFragment = null;
			for (int i = 0; i < mViews.size(); i++) {
				String selected = "";
				String contentText = "";
				// Relies on mViews and publishcolumnIndexList having the same order and length, as
				// iniVariable builds them.
				String qastoreId = publishcolumnIndexList.get(i).qastoreId;
				if (mViews.get(i) instanceof ExamChoiceQuestionFragment) {
					choiceFragment = (ExamChoiceQuestionFragment) mViews.get(i);
					selected = choiceFragment.getSelected();
					// A blank answer is sent as an empty string, and it both counts toward notDone
					// and marks the question false on the answer sheet.
					if (TextUtils.isEmpty(selected)) {
						selected = "";
						notDone++;
						isOptions.add(false);
					} else {
						isOptions.add(true);
					}
				} else {
					editFragment = (ExamEditFragment) mViews.get(i);
					contentText = editFragment.getContent();
					if (TextUtils.isEmpty(contentText)) {
						contentText = "";
						notDone++;
						isOptions.add(false);
					} else {
						isOptions.add(true);
					}
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("qastoreId", qastoreId);
					if (mViews.get(i) instanceof ExamChoiceQuestionFragment) {
						jsonObject.put("resultContent", selected);
					} else {
						jsonObject.put("resultContent", contentText);
					}
				} catch (JSONException e) {
				}
				// One object per question, in page order, holding qastoreId and resultContent.
				testResultJson.put(jsonObject);
			}
			if (notDone == 0) {
				checkAll = true;
			}
		}
	}

	/**
	 * 作业自动保存
	 */
	public void saveOne(int poinstion) {
		JSONArray jsonArray = new JSONArray();
		String selected = "";
		String contentText = "";
		String qastoreId = publishcolumnIndexList.get(poinstion).qastoreId;
		if (mViews.get(poinstion) instanceof ExamChoiceQuestionFragment) {
			selected = ((ExamChoiceQuestionFragment) mViews.get(poinstion)).getSelected();
			if (TextUtils.isEmpty(selected)) {
				selected = "";
			}
		} else {
			contentText = ((ExamEditFragment) mViews.get(poinstion)).getContent();
			if (TextUtils.isEmpty(contentText)) {
				contentText = "";
			}
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("qastoreId", qastoreId);
			if (mViews.get(poinstion) instanceof ExamChoiceQuestionFragment) {
				jsonObject.put("resultContent", selected);
			} else {
				jsonObject.put("resultContent", contentText);
			}
		} catch (JSONException e) {
		}
		jsonArray.put(jsonObject);
		Map<String, String> formMap = new HashMap<>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("courseId", courseId);
		String url = "";
		// Test papers send testId and testResultJson; any other type sends workId and
		// homeworkResultJson to the homework endpoint.
		if (typeCode.equals("testPaper")) {
			formMap.put("testId", testId);
			formMap.put("testResultJson", jsonArray.toString());
			url = "https://www.exam-service.example/console/mobile/testresult/add.yh";
		} else {
			formMap.put("workId", testId);
			formMap.put("homeworkResultJson", jsonArray.toString());
			url = "https://www.exam-service.example/console/mobile/homeworkResult/add.yh";
		}
		JsonTools.getJsonAll(this, url, formMap, 2);
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		// Question list reply. A JSONObject carries viewList and, optionally, endDt; a String
		// reply is shown as a toast, and anything else gives a generic error. Both failure cases
		// show the retry layout.
		case 0:// 题目
			loadingDalog.dismiss();
			F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
			if (result != null && result instanceof JSONObject) {
				JSONObject reInfos = (JSONObject) result;
				long time = 0L;
				try {
					publishcolumnIndexList = ExamLogic.json2bean(reInfos.getJSONArray("viewList"));
					iniVariable();
					// Set after iniVariable, so the pages exist before the label modulus changes.
					current = publishcolumnIndexList.size();
					if (reInfos.has("endDt")) {
						// endDt is treated as seconds and turned into the milliseconds that
						// countDown expects; e.g. 90 becomes 90000.
						time = reInfos.getLong("endDt") * 1000;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only uncommitted test papers are timed. Homework and committed papers never
				// start a timer or reach the time-out view.
				if (typeCode.equals("testPaper")) {
					if (!"commit".equals(pdStatus)) { // 显示倒计时
						if (time > 0) {
							public_right.setVisibility(View.VISIBLE);
							Drawable drawable = getResources().getDrawable(R.drawable.icon_daojishi);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							public_right.setCompoundDrawables(drawable, null, null, null);
							public_right.setCompoundDrawablePadding(6);
							if(publishcolumnIndexList.size()!=0){
								countDown(time);
							}
						} else { // 时间到的处理
							mViewPager.setVisibility(View.GONE);
							F.id(com.solreza.dev.R.id.txt_pages).visibility(View.INVISIBLE);
							answer();
							reformView.showAtLocation(public_right);
						}
					}
				}
			} else if (result != null && result instanceof String) {
				U.Toast(this, (String) result);
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			} else {
				U.Toast(this, "数据出错");
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;
		// Submit reply. AICODE "1" means success, "32" means it was already submitted, and any
		// other code is a failure.
		case 1: // 提交试卷
			loadingDalog.dismiss();
			if (result != null && result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				try {
					JSONObject resultMap = object.getJSONObject("resultMap");
					String aicode = resultMap.getString("AICODE");
					if (aicode.equals("1")) {
						JSONObject reInfosObject = resultMap.getJSONObject("reInfos");
						if(reInfosObject.has("status")){
							status = reInfosObject.getString("status");
						}
						
						// Shows the success popup and dims the activity; the delayed message 0
						// then finishes the screen.
						window.showAtLocation(F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).getView(), Gravity.CENTER,0, 0);
						optionView.backgroundAlpha(0.7f);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 500);
					} else if (aicode.equals("32")) {
						U.Toast(this, "您已经提交过了，无需再次提交!");
					} else {
						U.Toast(this, "提交失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result != null && result instanceof String) {
				U.Toast(this, (String) result);
			} else {
				U.Toast(this, "数据出错");
			}
			break;
		// Autosave replies are received but change nothing on screen.
		case 2: // 自动保存返回
			if (result != null && result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
			} else if (result != null && result instanceof String) {
			}
			break;
		// Reply to clearing answers. On success it hides the submit and answer-sheet buttons,
		// resets the hand-in state and page index, and fetches the questions again, which rebuilds
		// fresh pages.
		case 3:
			if (result != null && result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				try {
					JSONObject resultMap = object.getJSONObject("resultMap");
					String aicode = resultMap.getString("AICODE");
					if (aicode.equals("1")) {
						F.id(R.id.txt_submit).visibility(View.GONE);
						F.id(R.id.imag_option).visibility(View.GONE);
						checkAll = false;
						clickSubAnswer = false;
						page = 0;
						notDone = 0;
						topicData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result != null && result instanceof String) {
				U.Toast(this, (String) result);
			} else {
				U.Toast(this, "数据出错");
			}
			break;
		}
	}

	/**
	 * 拉取题目列表
	 */
	public void topicData() {
		// Requests every question in one call, page 1 with a size of 1000. The reply arrives as
		// action 0, and the endpoint and id key depend on typeCode.
		loadingDalog.show();
		// Undoes the hiding done on time-out, so a reload shows the pager and page label again.
		mViewPager.setVisibility(View.VISIBLE);
		F.id(com.solreza.dev.R.id.txt_pages).visibility(View.VISIBLE);
		Map<String, String> formMap = new HashMap<>();
		formMap.put("courseId", courseId);
		formMap.put("spage", "1");
		formMap.put("pageSize", "1000");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if (typeCode.equals("testPaper")) {
			formMap.put("testId", testId);
			String url = "https://www.exam-service.example/console/mobile/testpaper/qastoreList.yh";
			JsonTools.getJsonInfo(this, url, formMap, 0);
		} else {
			formMap.put("homeworkId", testId);
			String url = "https://www.exam-service.example/console/mobile/homeworkInfo/qastoreList.yh";
			JsonTools.getJsonInfo(this, url, formMap, 0);
		}

	}

	/**
	 * 清空答案
	 */
	public void emptyAnswer() {
		Map<String, String> formMap = new HashMap<>();
		formMap.put("courseId", courseId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if (typeCode.equals("testPaper")) {
			formMap.put("testId", testId);
			String url = "https://www.exam-service.example/console/mobile/testresult/delete.yh";
			JsonTools.getJsonAll(this, url, formMap, 3);
		}
	}

	/**
	 * Converts a dp value to pixels with the display metrics.
	 */
	public float getRawSize(float f) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics());
	}

	/**
	 * Serves the prebuilt fragments from mViews.
	 */
	class MySurveyContentAdapter extends FragmentStatePagerAdapter {

		public MySurveyContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return mViews.get(arg0);
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * POSITION_NONE marks every page as changed, so the pager drops its old fragments when the
		 * data set changes instead of reusing them.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * 提交试卷
	 */
	public void submitDate() {
		publicDialog.dismissDialog();
		optionView.dismiss();
		loadingDalog.show();
		Map<String, String> formMap = new HashMap<>();
		formMap.put("isCommit", "Y");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("courseId", courseId);

		String url = "";
		if (typeCode.equals("testPaper")) {
			formMap.put("testId", testId);
			formMap.put("testResultJson", testResultJson.toString());
			url = "https://www.exam-service.example/console/mobile/testresult/add.yh";
		} else {
			formMap.put("workId", testId);
			formMap.put("homeworkResultJson", testResultJson.toString());
			url = "https://www.exam-service.example/console/mobile/homeworkResult/add.yh";
		}
		JsonTools.getJsonAll(this, url, formMap, 1);
	}

	/**
	 * Builds the success popup once at startup and keeps it for later use by the submit reply.
	 */
	public void initWindow() {
		window = new PopupWindow();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activit_exam_add_succeed, null);
		window.setContentView(mMenuView);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Seventy percent of the screen width in integer steps, e.g. 1080 px gives 108 * 7 = 756;
		// the height is 145 dp converted to pixels.
		window.setWidth(width / 10 * 7);
		window.setHeight(((int) getRawSize(145)));
		window.setFocusable(true);
		window.setAnimationStyle(com.solreza.dev.R.style.mystyle);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		optionView.backgroundAlpha(1f);
		// Any dismissal restores full activity brightness.
		window.setOnDismissListener(new poponDismissListener());
		// 触摸弹出框应该消失
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the popup's content top closes it and restores brightness. The
				// listener returns true, so it consumes every touch.
				int bottom = mMenuView.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < bottom) {
						window.dismiss();
						optionView.backgroundAlpha(1f);
					}
				}
				return true;
			}
		});
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			optionView.backgroundAlpha(1f);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a pending success message so it cannot finish this activity or start the results
		// screen after destruction, and stops the countdown.
		mHandler.removeMessages(0);
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * 秒数转为00:00:00格式
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Zero or negative gives "00:00". Under an hour the format is mm:ss; from one hour up it
		// is hh:mm:ss, e.g. 3725 gives "01:02:05". Anything past 99 hours is capped at "99:59:59".
		if (time <= 0) {
			return "00:00";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99) {
					return "99:59:59";
				}
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 to two digits. Negative numbers and numbers of 10 or more are returned unpadded.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rules as the title's back button: an uncommitted test
		// paper with questions asks for confirmation, and every other case closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (typeCode.equals("testPaper")) {
				if ("commit".equals(pdStatus)) {
					finish();
				} else {
					if (publishcolumnIndexList.size() == 0) {
						finish();
					} else {
						handExamination();
					}
				}
			} else {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * 交卷显示对话框
	 */
	public void handExamination() {
		// With no questions loaded, nothing is shown.
		if (publishcolumnIndexList.size() != 0) {
			answer();
			if (checkAll) { // 交卷
				publicDialog.setContent("你已经回答了所有的问题，确定要交卷吗?");
				publicDialog.setLeftButton("取消");
				publicDialog.setRightButton("确定");
			} else { // 继续答题
				// Answered count equals the total minus unanswered; e.g. 8 questions with 2 blank
				// shows "回答了6道题,还有2道没回答".
				int hasNot = mViews.size() - notDone;
				publicDialog.setContent("你已经回答了" + hasNot + "道题,还有" + notDone
						+ "道没回答,确定要交卷吗?");
				publicDialog.setLeftButton("继续答题");
				publicDialog.setRightButton("交卷");
			}
			publicDialog.showDialog();
		}
	}
}
