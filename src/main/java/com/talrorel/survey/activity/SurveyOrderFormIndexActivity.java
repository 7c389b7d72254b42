/*
 * Shows the user's commercial survey list for one order. On creation it wires up the list and the
 * click handlers, then posts userId and orderId to the list endpoint. The JSON reply arrives in
 * logicFinish, which parses the viewList array into SurveyBean rows and swaps them into the
 * adapter. Tapping a row opens either the completed-survey screen or the survey-taking screen,
 * passing the survey and order ids with request code 100. A result code of 100 coming back starts
 * a fresh request, and tapping the no-data layout retries the same load.
 */
package com.talrorel.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.talrorel.survey.adapter.SurveyAdapter;
import com.talrorel.survey.bean.SurveyBean;
import com.talrorel.survey.logic.SurveyLogic;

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
 * 商业问卷列表界面
 */
public class SurveyOrderFormIndexActivity extends BaseActivity implements ICallBack ,View.OnClickListener,AdapterView.OnItemClickListener{
	// 加载框
	private LoadingDalog loadingDalog;
	// 发布栏目所有信息列表
	private List<SurveyBean> publishcolumnIndexList;
	private SurveyAdapter adapter;
	private ListView lv_survey;
	//订单id
	private String orderId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_order_form);
		// init must run before viewListData, because the request shows the loading dialog that
		// init creates.
		init();
		viewListData();
	}

	public void init() {
		F.id(com.bottom.frame.R.id.public_title_name).text("商业问卷");
		orderId = "5e756e7dc0a800f5128e128eedbc94d6";
		// 解析adapter所需数据
		publishcolumnIndexList = new ArrayList<SurveyBean>();
		// The adapter starts with an empty list; loaded rows reach it through setList.
		adapter = new SurveyAdapter(this, publishcolumnIndexList);
		lv_survey = (ListView)findViewById(R.id.lv_survey);
		lv_survey.setAdapter(adapter);
		// 加载框
		loadingDalog = new LoadingDalog(this);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		F.id(R.id.rl_survey_measuring_housing).clicked(this);
		lv_survey.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.bottom.frame.R.id.public_btn_left) {
			// 返回
			SurveyOrderFormIndexActivity.this.finish();
		} else if (id == R.id.rl_survey_measuring_housing) {
			//测房调研
			Intent intent	= new Intent(this,SurveyAcitivity.class);
			startActivity(intent);
		} else if (id == com.tencent.qcloud.xiaozhibo.R.id.layout_no_data) {
			// 刷新
			viewListData();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void viewListData() {
		loadingDalog.show();
		Map<String, String> map = new HashMap<String, String>();
		String url = "https://www.survey-host.example/console/mobile/survey/viewList.yh";
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("orderId", orderId);
		// Request flag 0 routes the reply to the case 0 branch of logicFinish.
		JsonTools.getJsonInfo(SurveyOrderFormIndexActivity.this, url, map, 0);
	}
	@Override
	public void logicFinish(Object obj, int falg) {
		switch (falg) {
		case 0:
			loadingDalog.dismiss();

			// The no-data layout is hidden first and shown again only by the empty, parse-error,
			// message and unknown-reply branches.
			F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
			// 查询
			if (obj != null && (obj instanceof JSONObject)) {
				// 找到发布栏目
				JSONObject object = (JSONObject) obj;
				try {
					// A missing "viewList" key is logged, and the no-data view is shown.
					JSONArray jsonArray = object.getJSONArray("viewList");
					publishcolumnIndexList = SurveyLogic.json2bean(jsonArray);
					if (publishcolumnIndexList.size() == 0) {
						F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
						// This break leaves the switch before setList, so an empty reply does not
						// touch the rows already in the adapter.
						break;
					}

					adapter.setList(publishcolumnIndexList);
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					U.Toast(SurveyOrderFormIndexActivity.this,"数据出错");
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				}

			} else if (obj != null && (obj instanceof String)) {
				// A String reply is shown to the user word for word as a toast.
				U.Toast(SurveyOrderFormIndexActivity.this, (String) obj);
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);

			} else {

				U.Toast(SurveyOrderFormIndexActivity.this,"数据出错");
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter listAdapter= parent.getAdapter();
		// The item is taken from the view's adapter by position, so it matches the row as
		// displayed.
		SurveyBean tem = (SurveyBean) listAdapter.getItem(position);
		Intent intent	= new Intent();
		// Only a submitCode of exactly "Y" counts as submitted; null or any other value opens the
		// survey for answering.
		if("Y".equals(tem.submitCode)){
			intent.setClass(SurveyOrderFormIndexActivity.this,SurveAccomplishActivity.class);
		}else {
			intent.setClass(SurveyOrderFormIndexActivity.this,SurveyAcitivity.class);
		}

		intent.putExtra("titleName",tem.name);
		intent.putExtra("surveyId",tem.surveyId);
		intent.putExtra("orderId",orderId);
		startActivityForResult(intent,100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 reloads the list; the request code is not checked.
		if(resultCode == 100){
			viewListData();
		}
	}
}
