/*
 * Shows a student's result for one test paper or homework. It reads the course, type and item ids
 * from the launching intent, then sends two requests through JsonTools with this activity as the
 * ICallBack. Action 0 returns the score summary, which fills the grade and percentage views.
 * Action 1 returns the question list, which ExamLogic.json2bean turns into ExamBean objects and
 * addItemView draws. initView must read the ids before setData and refresh run, since both put
 * them into the request forms and branch on typeCode. Leaving through the title's left button or
 * the back key sets result code 100 before finishing.
 */
package com.talrorel.lineAct.exam.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.lineAct.exam.bean.ExamBean;
import com.talrorel.lineAct.exam.logic.ExamLogic;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamAccountsActivity extends BaseActivity implements ICallBack {
	private String courseId;
	private String typeCode;
	/**
	 * Sent as testId for test papers and as workId or homeworkId for homework, so one field
	 * carries either item's id.
	 */
	private String testId;

	/**
	 * Both inflaters come from this activity's context; container builds question rows and
	 * containerChil builds their option rows.
	 */
	private LayoutInflater container;
	private LayoutInflater containerChil;
	private LinearLayout ll_query;
	/**
	 * Replaced wholesale by the action 1 response; addItemView draws one row per element.
	 */
	private List<ExamBean> publishcolumnIndexList = new ArrayList<ExamBean>();

	/**
	 * Option labels by position: option j of a question is shown as letters[j].
	 */
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	private LoadingDalog loadingDalog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_accounts);
		initView();
		// setData shows the loading dialog and refresh does not; both callback branches dismiss
		// it, so whichever response arrives first hides it.
		setData();
		refresh();
	}

	public void initView() {
		loadingDalog = new LoadingDalog(this);
		if (getIntent().hasExtra("courseId")) {
			courseId = getIntent().getStringExtra("courseId");
		}
		if (getIntent().hasExtra("typeCode")) {
			typeCode = getIntent().getStringExtra("typeCode");
		}
		if (getIntent().hasExtra("testId")) {
			testId = getIntent().getStringExtra("testId");
		}
		ll_query = (LinearLayout) findViewById(R.id.ll_query);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("答题结果");
		container = LayoutInflater.from(this);
		containerChil = LayoutInflater.from(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:// 返回
			// Result code 100 with no data is also what the back key returns, so the caller sees
			// the same result either way.
			setResult(100, null);
			finish();
			break;
		}
	}

	public void setData() {
		loadingDalog.show();
		String url;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("courseId", courseId);
		// Any typeCode other than testPaper is treated as homework, which sends the id as workId
		// and uses the homework result endpoint.
		if (typeCode.equals("testPaper")) {
			formMap.put("testId", testId);
			url = "https://www.study-portal.example/console/mobile/testresult/view.yh";
		} else {
			formMap.put("workId", testId);
			url = "https://www.study-portal.example/console/mobile/homeworkResult/view.yh";
		}
		// Action code 0 routes this response to the score branch of logicFinish.
		JsonTools.getJsonInfo(this, url, formMap, 0);
	}

	public void refresh() {
		String url;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("courseId", courseId);
		// Asks for page 1 with a page size of 1000, so the question list comes back in one
		// response.
		formMap.put("spage", "1");
		formMap.put("pageSize", "1000");
		formMap.put("userId",
				IMApplication.getInstance().getBaseBean().userID);
		if (typeCode.equals("testPaper")) {
			formMap.put("testId", testId);
			url = "https://www.study-portal.example/console/mobile/testpaper/qastoreList.yh";
			// Action code 1 routes this response to the question-list branch of logicFinish.
			JsonTools.getJsonInfo(this, url, formMap, 1);
		} else {
			formMap.put("homeworkId", testId);
			url = "https://www.study-portal.example/console/mobile/homeworkInfo/qastoreList.yh";
			JsonTools.getJsonInfo(this, url, formMap, 1);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:// 试卷或作业统计结果
			try {
				loadingDalog.dismiss();
				// If score is missing, the views stay untouched and no message is shown; the toast
				// appears only when the result isn't a JSONObject.
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json.has("score")) {
						// 分数
						F.id(R.id.txt_grade).text(json.getString("score"));
						// 总题数
						int itemCount = json.getInt("itemCount");
						// 答对
						int succCount = json.getInt("succCount");
						// 答错
						int failCount = json.getInt("failCount");
						// 答对占据的百分率
						double hasDone = itemCount == 0 ? 0 : (double) succCount / itemCount;
						// Rounds the ratio to two places before scaling. For example, 7 of 9 right
						// gives 0.777…, which rounds to 0.78 and then becomes the int 78 after
						// multiplying by 100. An itemCount of 0 gives 0 instead of dividing by
						// zero.
						BigDecimal b = new BigDecimal(hasDone);
						hasDone = b.setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						hasDone = hasDone * 100;
						int hasDone2 = (int) Math.round(hasDone);
						F.id(R.id.txt_has_done).text(
								"答对" + succCount + "题  占" + hasDone2 + "%");
						// The wrong share is the complement of the right share and is not computed
						// from failCount: with 78% right this shows 22%.
						int notDone = 100 - hasDone2;
						F.id(R.id.txt_not_done).text(
								"答错" + failCount + "题  占" + notDone + "%");
						if (json.has("commentContent")) {
							String commentContent = json
									.getString("commentContent");
							// The remark row is revealed only for a non-empty comment; otherwise
							// it keeps the visibility set in the layout.
							if (!TextUtils.isEmpty(commentContent)) {
								F.id(R.id.ll_remark).visibility(View.VISIBLE);
								F.id(R.id.txt_remark).text(
										"老师点评:" + commentContent);
							}
						}
					}
				} else {
					U.Toast(this, "获取数据失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:// 获取试卷题目
			try {
				loadingDalog.dismiss();
				// Hides the empty-state view as soon as a response arrives, even if the result
				// isn't a JSONObject.
				F.id(R.id.layout_no_data).visibility(View.GONE);
				if (result != null && result instanceof JSONObject) {
					JSONObject reInfos = (JSONObject) result;
					JSONArray jsonArray = reInfos.getJSONArray("viewList");
					// A missing viewList throws JSONException, which is caught below, and the list
					// and rows stay as they were.
					publishcolumnIndexList = ExamLogic.json2bean(jsonArray);
					addItemView();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled, so holding back doesn't repeat setResult
		// and finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(100, null);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void addItemView() {
		// Rows are only appended; ll_query is not cleared here, so each call adds a full set.
		for (int i = 0; i < publishcolumnIndexList.size(); i++) {
			String answer = "";
			final ExamBean bean = publishcolumnIndexList.get(i);
			View view = container.inflate(
					R.layout.activity_error_recognition_query_item, null);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			TextView view_all = (TextView) view
					.findViewById(R.id.txt_view_all);
			LinearLayout ll_option = (LinearLayout) view
					.findViewById(R.id.ll_option);
			TextView edit_content = (TextView) view
					.findViewById(R.id.edit_content);
			TextView edit_answer_content = (TextView) view
					.findViewById(R.id.edit_answer_content);
			TextView txt_analysis_name = (TextView) view
					.findViewById(R.id.txt_analysis_name);
			TextView txt_view_analysis_all = (TextView) view
					.findViewById(R.id.txt_view_analysis_all);
			TextView txt_teacher_name = (TextView) view
					.findViewById(R.id.txt_teacher_name);
			TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
			String id;
			int ii = i + 1;
			// Numbers below 10 get a leading zero: the first row reads 01. and the twelfth reads
			// 12.
			if (ii < 10) {
				id = "0" + ii + ".";
			} else {
				id = ii + ".";
			}
			txt_name.setText("(" + bean.qastoreType + ")" + id
					+ HtmlUtil.htmlToText(bean.qastoreContent));
			String qnType = bean.qastoreType;
			// Single choice, multiple choice and true/false questions list their options; every
			// other type shows text answers instead.
			if (qnType.equals("单选题") || qnType.equals("多选题")
					|| qnType.equals("是非题")) {
				for (int j = 0; j < bean.list.size(); j++) {
					ExamBean beanChil = bean.list.get(j);
					View viewChil = containerChil.inflate(
							R.layout.activity_error_recognition_query_option_item,
							null);
					TextView txt_number = (TextView) viewChil
							.findViewById(R.id.txt_number);
					TextView txt_content = (TextView) viewChil
							.findViewById(R.id.txt_content);
					txt_content.setText(beanChil.optionContent);
					String myResultContent = bean.myResultContent;
					if (!TextUtils.isEmpty(myResultContent)) {
						// An option counts as chosen when its optionId is one of the comma-separated ids in myResultContent.
						// The chosen letters are appended to the title, e.g. "  A  C".
						if ((","+myResultContent+",").contains(","+beanChil.optionId+",")) {
							// Wrapping both sides in commas makes the match whole-id only. With
							// myResultContent 12,3 the text ,12,3, contains ,3, but not ,2, so
							// option 2 isn't counted.
							answer += "  " + letters[j];
						}
					}
					// The correct option gets the check background with its letter cleared; every
					// other option shows its letter on gray, whether or not it was chosen.
					if (beanChil.isAnswer.equals("Y")) {
						txt_number.setText("");
						txt_number.setBackgroundResource(R.drawable.btn_right_after);
					} else {
						txt_number
								.setBackgroundResource(R.drawable.shape_error_recognition_item_gray);
						txt_number.setTextColor(Color.parseColor("#333333"));
						txt_number.setText(letters[j]);
					}
					ll_option.addView(viewChil);
				}
				// Appends the chosen letters after the title text set above.
				txt_name.setText(txt_name.getText().toString() + answer);
			} else {
				// Non-choice types hide the option list and show the student's answer as text,
				// plus the correct answer when one is present.
				ll_option.setVisibility(View.GONE);
				edit_content.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(bean.myResultContent)) {
					edit_content.setText("我的答案:" + bean.myResultContent);
				}
				if (!TextUtils.isEmpty(bean.qastoreAns)) {
					edit_answer_content.setVisibility(View.VISIBLE);
					edit_answer_content.setText("正确答案:" + bean.qastoreAns);
				}
			}
			// Inflating with a null root drops the layout's own params, so width and height are
			// set here before the row is added.
			LinearLayout.LayoutParams firstLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(firstLayoutParams);
			ll_query.addView(view);
		}
	}
}
