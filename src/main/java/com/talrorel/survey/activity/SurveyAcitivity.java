/*
 * Runs a survey as a swipeable pager, one fragment per question, with a row of dots marking the
 * current page. onCreate reads the intent extras and sends the request in topicData. logicFinish
 * parses the reply and, through iniVariable, builds a OneSurveyFragment for S and M questions and
 * a SixSurveyFragment for all others, then creates one dot per question. Saved answers are passed
 * into the fragments only when submitCode is "Y". answer collects the fragments' current input
 * into the public answer, sequence and others strings and sets checkAll.
 */
package com.talrorel.survey.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.talrorel.survey.bean.SurveyBean;
import com.talrorel.survey.fragment.OneSurveyFragment;
import com.talrorel.survey.fragment.SixSurveyFragment;
import com.talrorel.survey.logic.SurveyLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**调查问卷画面
 */
public class SurveyAcitivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,ICallBack {

	public ViewPager mViewPager;
	/**
	 * Question count used for the dots and for the modulo in the page listeners; it starts at 1,
	 * so the modulo is defined before data arrives.
	 */
	private int Current = 1;
	private LinearLayout dotLayout;
	private ArrayList<Fragment> mViews;
	private List<SurveyBean>  publishcolumnIndexList;
	private String surveyId;
	private JSONArray userChoices;
    private OneSurveyFragment oneSurveyFragment;
    private SixSurveyFragment sixSurveyFragment;
    private LoadingDalog loadingDalog;
	/**
	 * Default order id used when the intent carries no orderId.
	 */
	public String orderId = "5e756e7dc0a800f5128e128eedbc94d6";
	public String pdStatus = "";
	public String answer = "";
	public String sequence = "";
	public String others = "";
	/**
	 * Filled from the reply; "Y" enables loading saved answers.
	 */
	public String submitCode = "";
	/**
	 * Set to "true" by answer only when every question has an answer; otherwise it is left empty.
	 */
	public String checkAll = "";

	@Override
	protected void onCreate(Bundle bundle) {
		// Pager fragments are rebuilt from the server reply, so restored ones are not kept.
		super.onCreate(null);
		setContentView(R.layout.activity_survey);
		initView();
		topicData();
	} 

	/**
	 * 初始化画面控件
	 */
	private void initView() {
		if (getIntent().hasExtra("surveyId")) {
			surveyId = getIntent().getStringExtra("surveyId");
			// The title is set only when a surveyId extra is present.
			F.id(com.bottom.frame.R.id.public_title_name).text(getIntent().getStringExtra("titleName"));
		}
		if (getIntent().hasExtra("orderId")) {
			orderId = getIntent().getStringExtra("orderId");
		}
		if (getIntent().hasExtra("pdStatus")) {
			pdStatus = getIntent().getStringExtra("pdStatus");
		}
		loadingDalog = new LoadingDalog(this);	
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);	
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		mViewPager = (ViewPager) findViewById(R.id.survey_content);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
	}
	
	
	/**
	 * 实例化小圆点
	 */
	private void initDots(int currCurrent) {
		for (int i = 0; i < currCurrent; i++) {
			View view = new View(this);
			// 设置布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) getRawSize(8), (int) getRawSize(8));
			// All dots are 8dp square, and each dot after the first has a left margin of 10 raw
			// pixels.
			if (i != 0)
				params.leftMargin = 10;
			// 设置参数
			view.setLayoutParams(params);
			// 设置背景
			view.setBackgroundResource(R.drawable.survey_select_dot);
			// 添加到布局中
			dotLayout.addView(view);
		}
	}	

	/**
	 * 初始化变量
	 */
	private void iniVariable(){
		mViews = new ArrayList<>();
		for (int i = 0; i < publishcolumnIndexList.size(); i++) { 
			SurveyBean bean = publishcolumnIndexList.get(i);
			try {
				JSONObject reInfos = new JSONObject(bean.qnChoice);
				JSONObject promptText = new JSONObject(bean.promptText);
				JSONArray options = reInfos.optJSONArray("qnChoiceOptionList");
				List<SurveyBean> list = SurveyLogic.json2bean(options != null ? options : new JSONArray());
				String textContent = promptText.optString("textContent");
				String qnType = bean.qnType;
				String qnChoice = "0";
				// Saved answers are used only when there is exactly one per question, since they
				// are matched by index; otherwise each question starts from "0".
				if (userChoices != null && userChoices.length() == publishcolumnIndexList.size() ) {
					if (userChoices.getJSONObject(i).optString("qnChoice") != null && !userChoices.getJSONObject(i).optString("qnChoice").equals("")) {
						qnChoice = userChoices.getJSONObject(i).optString("qnChoice");
					}
				}
				boolean isFinally = false;
				// The last question's fragment is told it is final.
				if (i == publishcolumnIndexList.size() - 1) {
					isFinally = true;
				}
				
				if (qnType.equals("S") || qnType.equals("M")) {
					oneSurveyFragment = new OneSurveyFragment();
					// showText is called right after construction, before the pager attaches the
					// fragment.
					oneSurveyFragment.showText(i, list, textContent, qnType, qnChoice, surveyId, isFinally);
					mViews.add(oneSurveyFragment);
				} else {
					String opinion ="";
					if (userChoices != null && userChoices.length() == publishcolumnIndexList.size()) {
						JSONObject answerText = userChoices.getJSONObject(i).optJSONObject("answerText");
						if (answerText != null) {
							opinion = answerText.optString("answerTextContent");
						}
					} 
					sixSurveyFragment = new SixSurveyFragment();
					sixSurveyFragment.showText(surveyId, opinion, isFinally);
					mViews.add(sixSurveyFragment);	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		// The adapter serves the prebuilt fragments in mViews, so the pager holds exactly the
		// questions that parsed.
		mViewPager.setAdapter(new MySurveyContentAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 设置小圆点的选中状态
	 */
	public void setSelection() {
		if (Current > 0) {
			// The pager has Current pages, so the modulo leaves the index unchanged; only the dot
			// at that index is enabled.
			int po = mViewPager.getCurrentItem() % Current;
			for (int i = 0; i < dotLayout.getChildCount(); i++) {
				dotLayout.getChildAt(i).setEnabled(i == po);
			}
		}
	}

	class MySurveyContentAdapter extends FragmentPagerAdapter {
		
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
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// This is the same dot update as setSelection, run on each page change.
		int po = mViewPager.getCurrentItem() % Current;
		for (int i = 0; i < dotLayout.getChildCount(); i++)
			dotLayout.getChildAt(i).setEnabled(i == po);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == com.bottom.frame.R.id.public_btn_left) {
			finish();
		} else if (id == com.tencent.qcloud.xiaozhibo.R.id.layout_no_data) {
			topicData();
		}
	}
	
	/**
	 * 答案汇总
	 */
	public void answer(){
		// All result strings are cleared first, so an earlier call leaves nothing behind.
		answer = ""; 
		sequence = "";
		others = "";
		submitCode = "";	
		checkAll = "";
		for (int j = 0; j < mViews.size(); j++) {
			if (mViews.get(j) instanceof OneSurveyFragment){
				String selected = ((OneSurveyFragment) mViews.get(j)).getSelected();
				// An unanswered question ends the scan: the strings keep only the questions before
				// it, and checkAll stays empty.
				if( selected == null || selected.equals("") ){
					return ;
				}
				// Each question adds its answer, its 1-based number and an empty others slot;
				// answers "1" and "ok" give answer "1;ok;", sequence "1;2;" and others ";;".
				answer = answer + selected + ";";
				sequence = sequence + (j + 1) + ";";
				others = others + ";";		    		
			} else{
				// Anything that is not a choice fragment is a text fragment, because iniVariable
				// builds only these two kinds.
				String contenEd = ((SixSurveyFragment) mViews.get(j)).getContent();	
		    	if ( contenEd.equals("") ){
		    		return ;
		    	}
				answer = answer + contenEd + ";";
				sequence = sequence + (j + 1) + ";";
				others = others + ";";
			}
		}
		checkAll = "true";
	}
	
	@Override
	public void logicFinish(Object result, int status) {
		switch (status) {
		case 0: 
			loadingDalog.dismiss();
			F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
			if (result != null && result instanceof JSONObject) {// 返回数据
				JSONObject reInfos = (JSONObject) result;
				try {
					JSONArray jsonArray = reInfos.getJSONArray("surveyItems");
					// An empty question list shows the no-data layout and breaks out of the
					// switch, skipping the view setup.
					if (jsonArray != null && jsonArray.length() == 0) {
						F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
						break;
					}
					publishcolumnIndexList =  SurveyLogic.json2bean(jsonArray);
					if (reInfos.has("submitCode")) {
						submitCode = reInfos.getString("submitCode");
					}
					if (submitCode.equals("Y")) {
						if (reInfos.has("userChoice")) {
							userChoices = reInfos.getJSONArray("userChoice");
						}
					}
					// Order matters here: the views are built first, then the dots sized to the
					// question count, and then the dot for page 0 is enabled.
					iniVariable();
					Current = publishcolumnIndexList.size(); 
					initDots(Current);	
					setSelection();
				} catch (JSONException e) { 
					e.printStackTrace();
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				}
			} else if (result != null && result instanceof String) {
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			} else {
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 获取调查问卷
	 */
	public void topicData(){
		loadingDalog.show();
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("surveyId", surveyId);
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID );
		formMap.put("orderId",orderId );
    	String url = "https://www.survey-host.example/console/mobile/survey/getView.yh";  		
    	JsonTools.getJsonInfo(this, url, formMap, 0);
	}
	
	public float getRawSize(float value) { 
		// Converts dp to pixels with the screen density; 8dp at density 2.0 gives 16 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
