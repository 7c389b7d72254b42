/*
 * Shows the current user's surveys in a list and opens the statistics screen for a tapped one. A
 * list request is sent on create, on every resume, when the no-data view is tapped, and after a
 * result of 1 that carries data. Its reply comes back through logicFinish under id 0, which either
 * replaces the adapter's rows or shows the no-data view. A tapped row's surveyId travels in the
 * intent to WorkingResultActivity.
 */
package com.talrorel.surveystatistic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.survey.bean.SurveyBean;
import com.talrorel.survey.logic.SurveyLogic;
import com.talrorel.surveystatistic.logic.adapter.SurveyStatisticAdapter;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调查统计 列表
 */
public class SurveyStatisticActivity extends BaseActivity implements ICallBack, View.OnClickListener, AdapterView.OnItemClickListener{
	private LoadingDalog loadingDalog;
	public String submitCode = "";
	private SurveyStatisticAdapter adapter;
	private String orderId;
	/**
	 * 问卷列表
	 */
	private ListView lv_survey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_statistics);
		init();
		viewListData();
	}

	public void init(){
		F.id(R.id.public_title_name).text("商业问卷统计");
		orderId = "5e756e7dc0a800f5128e128eedbc94d6";
		lv_survey = (ListView) findViewById(R.id.lv_survey);
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.layout_no_data).clicked(this);
		F.id(R.id.rl_survey_measuring_housing).clicked(this);
		lv_survey.setOnItemClickListener(this);
		// The adapter starts empty, and rows appear only after logicFinish hands it the parsed
		// reply.
		adapter = new SurveyStatisticAdapter(this, new ArrayList<SurveyBean>());
		lv_survey.setAdapter(adapter);
	}

	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.public_btn_left) {
			this.finish();
		} else if (viewId == R.id.layout_no_data) {
			viewListData();
		}
	}
	
    @Override
    protected void onResume() {
        // Reloads the list each time the activity returns to the foreground, which on first start
        // also runs right after the request sent from onCreate.
        viewListData();
        super.onResume();
    }
	
	
	/**
	 * 问卷列表
	 */
	public void viewListData() {
		// The loading dialog stays up until logicFinish dismisses it for reply id 0.
		loadingDalog.show();
		String url = "";
		Map<String, String> formMap = new HashMap<String, String>();
		url = "https://www.survey-server.example/console/survey/surveyMobile.do?mAction=viewList";
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);// 用户id
		// The trailing 0 is the request id, and logicFinish handles only case 0, so the reply must
		// arrive under this id for the dialog to close.
		JsonTools.getJsonInfo(this, url, formMap, 0);
	}

	@SuppressWarnings("null")
	@Override
	public void logicFinish(Object object, int id) {
		switch (id) {
		case 0:
			loadingDalog.dismiss();
			// The no-data view is hidden first and shown again only for a failed or unusable
			// reply; tapping it retries through onClick.
			F.id(R.id.layout_no_data).visibility(View.GONE);
			if (object != null && object instanceof JSONObject) {
				JSONObject jsO = (JSONObject) object;
				try {
					// Replaces the whole row list with beans built from the reply's viewList
					// array; a missing viewList key throws and falls into the catch.
					adapter.setList(SurveyLogic.json2bean(jsO.getJSONArray("viewList")));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					U.Toast(SurveyStatisticActivity.this, "数据出错");
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);
				}
			} else if(object != null && object instanceof String){
				U.Toast(SurveyStatisticActivity.this, (String)object);
				F.id(R.id.layout_no_data).visibility(View.VISIBLE);
			}else{
				U.Toast(SurveyStatisticActivity.this, "数据出错");
				F.id(R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}




	//调查统计列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the bean through the ListView's own adapter, so position indexes the same list
		// that logicFinish installed.
		SurveyBean tem = (SurveyBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, WorkingResultActivity.class);
		intent.putExtra("surveyId", tem.surveyId);
		startActivity(intent);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1 && data != null) {
			viewListData();
		}
	}

}
