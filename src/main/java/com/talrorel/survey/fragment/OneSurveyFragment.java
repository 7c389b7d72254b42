/*
 * Renders one survey question inside the survey activity's pager. The host calls showText with the
 * question's data before the view is created, and initView then builds one tappable row per
 * option. Taps record the answer in selected as 1-based option numbers. Single-choice questions
 * then move to the next page after a short delay, while multi-choice questions toggle flags in
 * booleans. The commit button has the host activity gather all answers and posts them with the
 * survey and order ids. On success it broadcasts a refresh, sets result 100 and closes the
 * activity.
 */
package com.talrorel.survey.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.talrorel.survey.activity.SurveyAcitivity;
import com.talrorel.survey.bean.SurveyBean;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSurveyFragment extends Fragment implements ICallBack {

	public String selected = null;
	/**
	 * Holds the parsed preset answer as a 0-based index, or -1 when the preset text is not
	 * numeric.
	 */
	public int qnChoice = 0;
	private View view1 = null;
	/**
	 * Option markers are picked by index; an option past the 16th shows its 1-based number instead.
	 */
	private String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};
	/**
	 * One flag per option row, set to true while that option is chosen in a multi-choice question.
	 */
	private List<Boolean> booleans = new ArrayList<>();
	private LayoutInflater inflater;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and its option rows are built once; later calls reuse the cached view along
		// with its selection state.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.activity_survey_first_fragment, container, false);
			initView();
		}

		// 缓存的fragmentView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个fragmentView已经有parent的错误。
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		if (parent != null) {
			parent.removeView(fragmentView);
		}
		return fragmentView;
	}


	public View fragmentView;
	public int current;
	public TextView txt_pages;//当前页码
	public TextView txt_content;//题目内容
	public Button btn_commit;
	public TextView survey_choose_a;
	public TextView survey_choose_b;
	public TextView survey_choose_c;
	public String qnType;
	public String surveyId;
	public String textContent;
	private boolean isFinally;
	public LinearLayout ll_survey;
	private List<SurveyBean> publishcolumnIndexList;


	public void initView() {
		ll_survey = (LinearLayout) fragmentView.findViewById(R.id.ll_survey);
		txt_pages = (TextView) fragmentView.findViewById(R.id.txt_pages);
		txt_content = (TextView) fragmentView.findViewById(R.id.txt_content);
		btn_commit = (Button) fragmentView.findViewById(R.id.btn_commit);
		// 加载框
		loadingDalog = new LoadingDalog(getActivity());
		// The page label is 1-based, so current 0 shows "1".
		txt_pages.setText(current + 1 + "");

		if(textContent!=null && !textContent.equals("") ){
			txt_content.setText(Html.fromHtml(textContent));
		}

		// A submitted survey never shows the commit button; otherwise the button appears only on
		// the final question and only while pdStatus is not "commit".
		if (((SurveyAcitivity) getActivity()).submitCode.equals("Y")) {
			btn_commit.setVisibility(View.GONE);
		} else {
			if (isFinally && getActivity() instanceof SurveyAcitivity && !"commit".equals(((SurveyAcitivity) getActivity()).pdStatus)) {
				btn_commit.setVisibility(View.VISIBLE);
			}
		}
		btn_commit.setOnClickListener(new CommitOnClickListener());
		addReView();
	}

	// 获取问题答案
	public String getSelected() {
		return selected;
	}

	// 选择答案
	public void setSelected(String selected) {
		this.selected = selected;
	}

	/**
	 * Must be called before the view is created, since initView and addReView read the list, text
	 * and final-page flag stored here.
	 */
	public void showText(int current, List<SurveyBean> list, String textContent, String qnType, String qnChoice, String surveyId, boolean isFinally) {
		this.current = current;
		this.textContent = textContent;
		this.publishcolumnIndexList = list;
		this.qnType = qnType;

		// Text that contains <br> is split into option strings; for example, "x<br><br>y" gives
		// the list [x, y] with the empty piece dropped. Any other text is treated as a 1-based
		// option number.
		if (qnChoice.indexOf("<br>") != -1) {
			qnChoices = new ArrayList<>();
			String[] qnChs = qnChoice.trim().split("<br>");
			for (int i = 0; i < qnChs.length; i++) {
				if (qnChs[i].indexOf("<br>") != -1 || qnChs[i].equals("")) {

				} else {
					qnChoices.add(qnChs[i]);
				}
			}
		} else {
			if (isNumeric(qnChoice)) {
				// A preset of "3" stores index 2.
				this.qnChoice = Integer.parseInt(qnChoice) - 1;
			} else {
				this.qnChoice = -1;
			}
		}
		this.surveyId = surveyId;
		this.isFinally = isFinally;
	}

	private List<String> qnChoices;

	public void addReView() {
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//移除所有
		ll_survey.removeAllViews();

		// Rows are added in list order, so child i of ll_survey and booleans index i both refer to
		// option i.
		for (int i = 0; i < publishcolumnIndexList.size(); i++) {
			addItemView(i);
			booleans.add(false);
		}
	}

	private void addItemView(int i) {
		view1 = inflater.inflate(com.palmla.university.student.R.layout.activity_choice_question_select__item, null);
		TextView txt_number = (TextView) view1.findViewById(com.palmla.university.student.R.id.txt_number);
		TextView txt_content = (TextView) view1.findViewById(R.id.txt_content);
		txt_content.setText(HtmlUtil.htmlToText(publishcolumnIndexList.get(i).optionLabel));
		txt_number.setBackgroundResource(com.palmla.university.student.R.drawable.shape_error_recognition_item_gray);
		txt_number.setTextColor(Color.parseColor("#333333"));
		txt_number.setText(i < letter.length ? letter[i] : String.valueOf(i + 1));
		ll_survey.addView(view1);
		// ll_survey was cleared before the loop, so the row just added sits at index i; only a row
		// whose root is a LinearLayout gets the click listener.
		View v = ll_survey.getChildAt(i);
		if (v instanceof LinearLayout) {
			v.setOnClickListener(new SelectOnClick(i));
		}
	}


	/**
	 * Converts a dp value to pixels using the activity's display metrics; for example, 10 dp on a
	 * screen of density 2 gives 20.
	 */
	public float getRawSize(float value) {
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		return TypedValue.applyDimension(unit, value, getActivity().getResources().getDisplayMetrics());
	}

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Message 0 moves the host's pager to the page after this question.
			if (msg.what == 0) {
				((SurveyAcitivity) getActivity()).mViewPager.setCurrentItem(current + 1);
			}
		}
	};

	public class SelectOnClick implements View.OnClickListener {
		int selctId;

		public SelectOnClick(int i) {
			this.selctId = i;
		}

		@Override
		public void onClick(View v) {
			// Single choice: every marker is reset to its letter and gray style, then the tapped
			// row's marker is cleared and highlighted.
			if (qnType.equals("S")) {
				for (int i = 0; i < ll_survey.getChildCount(); i++) {
					View vV = ll_survey.getChildAt(i);
					if (vV instanceof LinearLayout) {
						View v1 = ((LinearLayout) vV).getChildAt(0);
						if (v1 instanceof TextView) {
							((TextView) v1).setBackgroundResource(com.palmla.university.student.R.drawable.shape_error_recognition_item_gray);
							((TextView) v1).setTextColor(Color.parseColor("#333333"));
							((TextView) v1).setText(i < letter.length ? letter[i] : String.valueOf(i + 1));
						}
					}
				}
				View v1 = ((LinearLayout) v).getChildAt(0);
				if (v1 instanceof TextView) {
					((TextView) v1).setText("");
					((TextView) v1).setTextColor(Color.parseColor("#ffffff"));
					((TextView) v1).setBackgroundResource(com.palmla.university.student.R.drawable.btn_right_after);
				}
				// 单选后延时跳到下一题
				setSelected((selctId + 1) + "");
				// selected becomes the tapped option's 1-based number, and the jump to the next
				// page is posted 500 ms later.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 500);
			} else {
				View vV = ll_survey.getChildAt(selctId);
				// Deselecting rebuilds selected from all remaining flags in ascending order. For
				// example, with options 1 and 3 chosen, removing 1 leaves "3"; if no flags remain,
				// selected stays null.
				if (booleans.get(selctId)) {
					booleans.set(selctId, false);
					setSelected(null);
					for (int i = 0; i < booleans.size(); i++) {
						if (booleans.get(i)) {
							if (getSelected() == null) {
								setSelected((i + 1) + "");
							} else {
								setSelected(getSelected() + "|" + (i + 1));
							}
						}
					}

					if (vV instanceof LinearLayout) {
						View v1 = ((LinearLayout) vV).getChildAt(0);
						if (v1 instanceof TextView) {
							((TextView) v1).setText(selctId < letter.length ? letter[selctId] : String.valueOf(selctId + 1));
							((TextView) v1).setTextColor(Color.parseColor("#333333"));
							((TextView) v1).setBackgroundResource(com.palmla.university.student.R.drawable.shape_error_recognition_item_gray);
						}
					}
				} else {
					booleans.set(selctId, true);
					// Selecting appends to the existing answer in tap order, so tapping option 3
					// and then option 1 gives "3|1".
					if (getSelected() == null) {
						setSelected((selctId + 1) + "");
					} else {
						setSelected(getSelected() + "|" + (selctId + 1));
					}

					if (vV instanceof LinearLayout) {
						View v1 = ((LinearLayout) vV).getChildAt(0);
						if (v1 instanceof TextView) {
							((TextView) v1).setText("");
							((TextView) v1).setTextColor(Color.parseColor("#ffffff"));
							((TextView) v1).setBackgroundResource(com.palmla.university.student.R.drawable.btn_right_after);
						}
					}
				}
			}

		}
	}

	public class CommitOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//校验答案
			setDate();
		}
	}

	public void setDate() {
		if (getActivity() instanceof SurveyAcitivity) {
			// A survey already marked "Y" is refused here, before any request is sent.
			if (((SurveyAcitivity) getActivity()).submitCode.equals("Y")) {
				U.Toast(getActivity(), "您已经提交过了，无需再次提交!");
				return;
			}
			((SurveyAcitivity) getActivity()).answer();
			String answer = ((SurveyAcitivity) getActivity()).answer;
			String sequence = ((SurveyAcitivity) getActivity()).sequence;
			String others = ((SurveyAcitivity) getActivity()).others;
			// An empty checkAll stops the submission with a prompt to fill in every question.
			if (((SurveyAcitivity) getActivity()).checkAll.equals("")) {
				U.Toast(getActivity(), "请把调查题全部填上");
				return;
			}
			// 加载框
			loadingDalog.show();
			Map<String, String> map = new HashMap<String, String>();
			map.put("surveyId", surveyId);
			map.put("answer", answer);
			map.put("sequence", sequence);
			map.put("orderId", ((SurveyAcitivity) getActivity()).orderId);
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
			map.put("others", others);
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
			String url = "https://www.survey-host.example/console/mobile/survey/add.yh";
			// Flag 0 sends the reply to the case 0 branch of logicFinish.
			JsonTools.getJsonAll(this, url, map, 0);
		}

	}

	// 加载框
	private LoadingDalog loadingDalog;


	@Override
	public void logicFinish(Object obj, int falg) {
		switch (falg) {
			case 0:
				loadingDalog.dismiss();
				//查询
				if (obj != null && (obj instanceof JSONObject)) {
					JSONObject reInfos = (JSONObject) obj;
					String aicode = "";
					// A reply without resultMap or AICODE is logged and leaves aicode empty, which
					// falls through to the failure toast.
					try {
						aicode = reInfos.getJSONObject("resultMap").getString("AICODE");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 提交成功
					if (aicode.equals("1")) {
						U.Toast(getActivity(), "提交成功");
						Intent intent = new Intent();
						// The broadcast carries the survey id as activityId for any receiver that
						// listens for this action.
						intent.setAction("Refresh_LessonCatalogfragment");
						intent.putExtra("activityId", surveyId);
						getActivity().sendBroadcast(intent);
						// Result code 100 is the value the survey list screen checks in
						// onActivityResult to reload its rows.
						getActivity().setResult(100, new Intent());
						getActivity().finish();
					}else if (aicode.equals("32")) {

						U.Toast(getActivity(), "您已经提交过了，无需再次提交!");
					}
					else {
						U.Toast(getActivity(), "提交失败");
					}
				} else if (obj != null && (obj instanceof String)) {
					U.Toast(getActivity(), (String) obj);

				} else {
					U.Toast(getActivity(), "数据出错");
				}
				break;
		}
	}

	/**
	 * 利用正则表达式判断字符串是否是数字
	 *
	 * @param str
	 * @return
	 */

	public boolean isNumeric(String str) {
		// The pattern must match the whole string as digits only, so "12" passes and "1a" fails.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing any pending message 0 keeps a delayed page jump from running after the fragment
		// is destroyed.
		mHandler.removeMessages(0);
	}
}
