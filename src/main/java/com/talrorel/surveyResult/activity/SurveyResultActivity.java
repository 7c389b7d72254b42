/*
 * Shows per-question answer statistics for one survey. onCreate builds the views and reads
 * surveyId from the intent, then getData posts surveyId and the user id through JsonTools, and the
 * reply comes back to logicFinish as action 0. A successful reply is parsed with
 * SurveyLogic.json2bean, questions of type L are dropped, and the rest go to the adapter. Pull to
 * refresh repeats getData, and load-more is closed at once because there is no paging.
 */
package com.talrorel.surveyResult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.survey.bean.SurveyBean;
import com.talrorel.survey.logic.SurveyLogic;
import com.talrorel.surveyResult.adapter.Surveyresultadapter;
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

public class SurveyResultActivity extends BaseActivity implements View.OnClickListener,ICallBack,PullToRefreshLayout.OnRefreshListener
{
	private ListView listview;
	private PullToRefreshLayout pullToRefreshLayout;
	List<SurveyBean> mListBean;
	/**
	 * Holds only the beans that are shown in the list. After the first kept item, the adapter
	 * points at this list.
	 */
	List<SurveyBean> mListBean2;
	Surveyresultadapter surveyresultadapter;
	/**
	 * Stays empty when the intent has no surveyId extra, and the empty value is still sent with
	 * the request.
	 */
	String surveyId="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_result_layout);
		initView();
		getData();
	}
	public void initView()
	{
		mListBean = new ArrayList<SurveyBean>();
		mListBean2 = new ArrayList<SurveyBean>();
		
		pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
	    pullToRefreshLayout.setOnRefreshListener(this);
	    pullToRefreshLayout.stopLoadMore();
	    
		listview = (ListView) findViewById(R.id.listview);
		surveyresultadapter = new Surveyresultadapter(this,mListBean);
		listview.setAdapter(surveyresultadapter);
		F.id(com.bottom.frame.R.id.public_title_name).text("数据统计");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		
		Intent intent=getIntent();
		if(intent.hasExtra("surveyId"))
			surveyId = intent.getStringExtra("surveyId");
	}
	
	private void getData(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("surveyId", surveyId);
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, "https://www.app-host.example/console/mobile/survey/getResult.yh", map, 0);
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action)
		{
		case 0:
			try {
				// The no-data view is hidden first and shown again on each failure path: a non-1
				// AICODE, a JSON error, or a reply that is not a JSONObject.
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if(result != null && result instanceof JSONObject){
					JSONObject reInfos=(JSONObject)result;
					try {
						JSONObject resultMap= reInfos.getJSONObject("resultMap");
						String aicode=resultMap.getString("AICODE");
						if(aicode.equals("1"))
						{
							JSONArray surveyItems = resultMap.getJSONObject("surveyMaster").getJSONArray("surveyItems");
							// mListBean is replaced with a fresh list, while mListBean2 is cleared
							// and refilled so repeated refreshes do not add duplicates.
							mListBean = SurveyLogic.json2bean(surveyItems);
							
							mListBean2.clear();
							for(int j=0;j<mListBean.size();j++){
								SurveyBean bean = mListBean.get(j);
								if(bean!=null){
									// Items with qnType L are left out of the statistics. The
									// adapter is switched to mListBean2 and refreshed after each
									// kept item.
									if(!bean.qnType.equals("L")){
											mListBean2.add(bean);
											surveyresultadapter.setList(mListBean2);
											surveyresultadapter.notifyDataSetChanged();
									}
								}
							}
						}else {
							// Any AICODE other than 1 shows the server's reInfos message.
							U.Toast(this, resultMap.getString("reInfos"));
							F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
					}
				}else{
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The refresh indicator is closed on every result path.
			pullToRefreshLayout.refreshFinish(0);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{	
			case com.bottom.frame.R.id.public_btn_left:
				finish();
				break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		   getData();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// No paging is done, so load-more is ended straight away.
		pullToRefreshLayout.loadmoreFinish(0);
	}	
}
