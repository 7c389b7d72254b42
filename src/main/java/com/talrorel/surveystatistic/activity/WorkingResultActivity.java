/*
 * Loads one survey's results for the surveyId in the starting intent and pages through them, one
 * fragment per survey item, with a row of dots marking the shown page. setData sends the getResult
 * request, and logicFinish checks the reply's AICODE and turns surveyMaster.surveyItems into
 * beans. iniVariable then builds the fragments and the pager adapter. Current holds the page
 * count: initDots adds that many dots, and setSelection and onPageSelected enable only the dot of
 * the shown page. Tapping the no-data view sends the request again.
 */
package com.talrorel.surveystatistic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.survey.bean.SurveyBean;
import com.talrorel.survey.logic.SurveyLogic;
import com.talrorel.surveystatistic.logic.SurveyStatisticRadioFragment;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkingResultActivity extends BaseActivity implements ICallBack,
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private LoadingDalog loadingDalog;
	public ViewPager mViewPager;
	private LinearLayout dotLayout;
	private ArrayList<Fragment> mViews;
	private List<SurveyBean> publishcolumnIndexList;
	/**
	 * Stays null when the activity is started without the surveyId extra, and is put into the
	 * request map as is.
	 */
	private String surveyId = null;

	/**
	 * Number of pages built by iniVariable; it is 0 until a reply succeeds and is the divisor used
	 * when picking the active dot.
	 */
	private int Current = 0;
	// fragment实例
	private SurveyStatisticRadioFragment surveyStatisticRadioFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Pager fragments are rebuilt from the server reply, so restored ones are not kept.
		super.onCreate(null);
		setContentView(R.layout.activity_survey);
		initView();
		setData();
	}

	public void initView() {

		loadingDalog = new LoadingDalog(this);

		if (getIntent() != null) {
			surveyId = getIntent().getStringExtra("surveyId");
		}
		
		

		F.id(R.id.public_title_name).text("调查统计");
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.layout_no_data).clicked(this);

		mViewPager = (ViewPager) findViewById(R.id.survey_content);

		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
	}

	public void setData() {

		loadingDalog.show();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mAction", "getResult");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("surveyId", surveyId);
		
		String url = "https://www.survey-server.example/console/survey/surveyMobile.do";
		// Request id 0 routes the reply to logicFinish's case 0.
		JsonTools.getJsonAll(this, url, map, 0);

	}

	private void initDots(int id) {
		for (int i = 0; i < id; i++) {
			View view = new View(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) getRawSize(13), (int) getRawSize(13));
			// Each dot is 13 dp square, and every dot after the first gets a 10-pixel left margin,
			// so 3 items give three dots with two gaps.
			if (i != 0)
				layoutParams.leftMargin = 10;
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.survey_select_dot);

			dotLayout.addView(view);
		}
	}

	private void iniVariable() {
		// One page per item, each with its question and its options' shares.
		mViews = new ArrayList<Fragment>();
		for (int i = 0; i < publishcolumnIndexList.size(); i++) {
			SurveyBean bean = publishcolumnIndexList.get(i);
			// Only the last fragment built stays in this field; the pager reads its pages from
			// mViews.
			surveyStatisticRadioFragment = new SurveyStatisticRadioFragment();
			surveyStatisticRadioFragment.current = i;
			surveyStatisticRadioFragment.responseRatio = bean.responseRatio;
			try {
				// promptText is itself a JSON string; if it fails to parse, textContent stays null
				// and that page shows no question text.
				surveyStatisticRadioFragment.textContent = new JSONObject(bean.promptText).getString("textContent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mViews.add(surveyStatisticRadioFragment);
		}
		// Set only after all fragments exist, e.g. 4 survey items give Current 4.
		Current = mViews.size();
		mViewPager.setAdapter(new MySurveyContentAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void logicFinish(Object object, int id) {
		switch (id) {
		case 0:

			loadingDalog.dismiss();
			F.id(R.id.layout_no_data).visibility(View.GONE);
			if (object != null && object instanceof JSONObject) {
				JSONObject jsO = (JSONObject) object;
				// A missing key throws JSONException, which is logged and shows the no-data view
				// so the request can be retried.
				try {
					JSONObject resultMap = jsO.getJSONObject("resultMap");
					String aiCode = resultMap.getString("AICODE");
					// Any AICODE other than "1" shows reInfos and returns early, leaving the pager
					// and dots unchanged and the no-data view hidden.
					if (!aiCode.equals("1")) {
						U.Toast(this, resultMap.getString("reInfos"));
						return;
					}
					JSONObject jsonObject = resultMap.getJSONObject("surveyMaster");
					
					
					publishcolumnIndexList = SurveyLogic.json2bean(jsonObject.getJSONArray("surveyItems"));
					
					// Order matters: iniVariable sets Current, initDots needs it to know how many
					// dots to add, and setSelection needs the dots present to enable one.
					iniVariable();
					
					initDots(Current);
					setSelection();
				} catch (JSONException e) {
					e.printStackTrace();
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);
				}

			} else if (object != null && object instanceof String) {
				U.Toast(this, (String) object);
				F.id(R.id.layout_no_data).visibility(View.VISIBLE);
			} else {
				U.Toast(this, "数据出错");
				F.id(R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	public void setSelection() {
		// 没有题目时不做处理，避免除以0
		if (Current == 0) {
			return;
		}
		// getCurrentItem is already below Current, so the remainder is the page index itself; e.g.
		// with 5 pages on page 2, 2 % 5 = 2 and only the third dot is enabled.
		int length = mViewPager.getCurrentItem() % Current;
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setEnabled(i == length);
		}

	}

	public float getRawSize(float value) {

		// Converts dp to pixels for this screen; at density 2.0, 13 dp becomes 26.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.public_btn_left) {
			this.finish();
		} else if (viewId == R.id.layout_no_data) {
			setData();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg) {

		// Same dot marking as setSelection, run for each newly selected page.
		int length = mViewPager.getCurrentItem() % Current;
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setEnabled(i == length);
		}

	}

	class MySurveyContentAdapter extends FragmentPagerAdapter {

		public MySurveyContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int positon) {
			// Returns the prebuilt fragment rather than creating one, so each page keeps the
			// fields set in iniVariable.
			return mViews.get(positon);
		}

		@Override
		public int getCount() {
			return mViews.size();
		}
	}
}
