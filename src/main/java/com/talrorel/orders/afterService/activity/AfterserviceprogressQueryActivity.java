/*
 * Loads one service progress record and keeps it for editing. setDate takes the id from the
 * progressId extra, or from entityId when progressId is absent, and requests mAction view for it
 * with the current userId. The tag-0 reply is turned into a map in mapData, and the choose_this
 * button passes that map as the formMap extra to the update screen. A load failure dismisses the
 * loading dialog and shows a message.
 */
package com.talrorel.orders.afterService.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.afterService.bean.AfterserviceprogressSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AfterserviceprogressQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {
	private Context context;
	/**
	 * Holds the record as a map; it stays null until the tag-0 reply is handled.
	 */
	private Map<String, String> mapData;
	private LoadingDalog loadingDalog;
	private String progressId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afterserviceprogress_query_listview);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),(RelativeLayout) findViewById(R.id.public_layout_top));

		context=this;
		initView();
		// Must follow initView, because setDate shows the loading dialog that initView creates.
		setDate();
	}

	/**
	* init view
	*/
	private void initView() {
		loadingDalog=new LoadingDalog(this);
		F.id(R.id.public_btn_left).clicked(this);
	}

	/**
	 * 设置数据
	 */
	private void setDate(){
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		// progressId takes precedence; entityId is the alternative extra, and with neither,
		// progressId stays null and is sent as null.
		if (intent.hasExtra("progressId")) {
			progressId = intent.getStringExtra("progressId");
		}else if (intent.hasExtra("entityId")) {
			progressId = intent.getStringExtra("entityId");
		}
		formMap.put("progressId",progressId);
		formMap.put("mAction","view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, AfterserviceprogressSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			finish();
			break;
		case R.id.choose_this:
			Intent intent=new Intent(this,AfterserviceprogressUpdateActivity.class);
			// The cast requires the map returned by jsonToMap to be Serializable so it can travel
			// as an intent extra.
			intent.putExtra("formMap", (Serializable)mapData);
			startActivity(intent);
			break;
		}
		
	}
	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
			case 0:
				
				loadingDalog.dismiss();
				// A reply that is not a JSONObject throws here and is handled by the catch below.
				JSONObject json = (JSONObject) result;
				mapData=JsonTools.jsonToMap(json);

				break;

			}
		} catch (Exception e) {
			// malformed or missing results are reported to the user
			loadingDalog.dismiss();
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Returns the entry of listCode whose "codeId" equals str, or null.
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode,String str){
		if (listCode != null && str != null) {
			for (int i = 0; i < listCode.size(); i++) {
				// Calling equals on str means entries without a codeId simply fail to match.
				if (str.equals(listCode.get(i).get("codeId"))) {
				  return listCode.get(i);
				}
			}
		}
		return null;
	}
	

}
