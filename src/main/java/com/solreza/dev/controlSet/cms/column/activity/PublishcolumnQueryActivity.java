/*
 * Loads the detail of a single column entry. setDate takes the id from the intent's "columnId"
 * extra, or from "entityId" when that is absent, and sends it with mAction "view" and the user id
 * through JsonTools with request code 0. logicFinish then dismisses the loading dialog and turns
 * the JSON reply into mapData. getCode finds a code entry by its "codeId".
 */
package com.solreza.dev.controlSet.cms.column.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnSettingBean;

import fay.frame.fast.F;
import fay.frame.service.S;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 详细页
 */
public class PublishcolumnQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {
	
	/** 上下文 */
	private Context context;
	/** 获得传递过来的参数 */
	private String columnId;
	/** 等待条 */
	private LoadingDalog loadingDalog;
	/** 页面要显示的数据 */
	private Map<String, String> mapData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_publishcolumn_query_listview);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
		context = this;
		initView();
		// Must follow initView, because setDate shows the loading dialog that initView creates.
		setDate();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.public_btn_left).clicked(this);
	}

	private void setDate() {
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		// "columnId" wins when both extras exist; with neither, columnId stays null and is sent
		// that way.
		if (intent.hasExtra("columnId")) {
			columnId = intent.getStringExtra("columnId");
		} else if (intent.hasExtra("entityId")) {
			columnId = intent.getStringExtra("entityId");
		}

		formMap.put("columnId", columnId);
		formMap.put("mAction", "view");
		formMap.put("userId", S.UserService.bean.userID);

		JsonTools.getJsonInfo(PublishcolumnQueryActivity.this, PublishcolumnSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				loadingDalog.dismiss();
				// Any exception here, including a failed cast when the result is not a JSONObject,
				// is swallowed and mapData keeps its previous value.
				JSONObject json = (JSONObject) result;
				mapData = JsonTools.jsonToMap(json);
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}
	
	/***
	 * 功能描述：对listCode的数据重新整合 方法描述：
	 * 
	 * @param listCode
	 * @param codeId
	 * @return
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode, String codeId) {
		// Linear search returning the first map whose "codeId" equals codeId; for codeId "3" among
		// entries with "1" and "3" it returns the second map, and it returns null for null input
		// or no match.
		if (listCode != null && codeId != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}
}
