/*
 * Shows the detail of one distribution, taking its id from a distributionBean extra or, failing
 * that, an entityId extra. The screen closes when neither extra gives a non-empty id. Two requests
 * run at the same time: tag 1 loads the status code table and tag 0 loads the record with its list
 * of steps. Both reply paths try to turn distributionStatusCode into its codeDesc through the
 * shared fields, because either reply may arrive first.
 */
package com.solreza.dev.controlSet.distribution.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.distribution.bean.OrderdistributionBean;
import com.solreza.dev.controlSet.distribution.bean.OrderdistributiondetailsBean;
import com.solreza.dev.controlSet.distribution.logic.adapter.OrderdistributionQueryAdapter;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单物流详情
 */

public class OrderdistributionQueryActivity extends BaseActivity implements
		View.OnClickListener, ICallBack {

	private Context context;
	private OrderdistributionBean bean;
	private LoadingDalog loadingDalog;
	private String distributionId;
	/**
	 * 配送信息
	 */
	private Map<String, String> mapData;

	private ListView orderdistribution_detail_lv;
	private List<OrderdistributiondetailsBean> beanList;
	private OrderdistributionQueryAdapter orderdistributionQueryAdapter;
	// 物流状态
	private List<Map<String, String>> list_distributionStatus = null;
	/**
	 * Written by the tag 0 reply and read by the tag 1 reply, so the status text can be filled in
	 * whichever order they arrive.
	 */
	private String distributionStatusCode = null;

	/**
	 * Appended to the console base for the tag 0 detail request.
	 */
	private String orderdistributionAction = "/distribution/orderdistributionMobile.do?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdistribution_query_listview);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		context = this;
		initView();
		// setDate must run after initView because it shows loadingDalog, which initView creates.
		setDate();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(this);
		orderdistribution_detail_lv = (ListView) findViewById(R.id.orderdistribution_detail_lv);

		beanList = new ArrayList<>();
		orderdistributionQueryAdapter = new OrderdistributionQueryAdapter(context,
				beanList, R.layout.orderdistribution_query_listview_item);
		orderdistribution_detail_lv.setAdapter(orderdistributionQueryAdapter);


		F.id(R.id.public_btn_left).clicked(this);
		String urldistributionStatusCode = "https://www.app-host.example"
				+ "/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=distributionStatus";
		JsonTools.getJsonInfo(this, urldistributionStatusCode, null, 1);
	}

	private void setDate() {
		loadingDalog.show();
		Intent intent = getIntent();
		if (intent.hasExtra("distributionBean")) {
			bean = (OrderdistributionBean) intent.getSerializableExtra("distributionBean");
			distributionId = bean.distributionId;
		} else if (intent.hasExtra("entityId")) {
			distributionId = intent.getStringExtra("entityId");
		}

		// When the screen closes here, the status-code request from initView has already been
		// sent.
		if (TextUtils.isEmpty(distributionId)) {
			finish();
		} else {
			F.id(R.id.public_title_name).text("配送信息");
			Map<String, String> formMap = new HashMap<>();
			formMap.put("distributionId", distributionId);
			formMap.put("mAction", "view");
			JsonTools.getJsonInfo(this, "https://www.app-host.example/console" + orderdistributionAction, formMap, 0);
		}
	}

	private Map<String, String> getCode(List<Map<String, String>> listCode,
										String codeId) {
		// Returns the first entry whose codeId equals codeId, or null when either argument is null
		// or nothing matches.
		if (listCode != null && codeId != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}

	private Map<String, String> getCode(String codeId) {
		// Same lookup as the overload above, but against the table loaded by the tag 1 reply.
		if (list_distributionStatus != null && codeId != null) {
			for (int i = 0; i < list_distributionStatus.size(); i++) {
				if (codeId.equals(list_distributionStatus.get(i).get("codeId"))) {
					return list_distributionStatus.get(i);
				}
			}
		}
		return null;
	}


	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.public_btn_right) {

		} else if (arg0.getId() == R.id.public_btn_left) {
			finish();
		}
	}


	@Override
	public void logicFinish(Object result, int resultcode) {
		// Any exception ends handling with a short message; rows parsed before it stay in beanList,
		// and the adapter is notified.
		try {
			// Either reply dismisses the dialog, so the first one to arrive closes it.
			loadingDalog.dismiss();
			switch (resultcode){
				case 0:
					JSONObject obj = (JSONObject) result;
					F.id(R.id.orderdistribution_ordernums).text(obj.getString("orderNums"));
					F.id(R.id.orderdistribution_companyName).text(obj.getString("logisticsCompanyName"));
					// Only codes already loaded by the tag 1 reply can be resolved; if they are
					// not there yet, the tag 1 reply fills the text in later; until then, or if
					// nothing matches, a single space is shown.
					distributionStatusCode = ShowHtmlForTextView.stringIsNull(obj.getString("distributionStatusCode"));
					Map<String, String> mapCode = getCode(distributionStatusCode);
					if (mapCode != null) {
						F.id(R.id.orderdistribution_statedesc).text(mapCode.get("codeDesc"));
					} else {
						F.id(R.id.orderdistribution_statedesc).text(" ");
					}
					JSONArray array = obj.getJSONArray("orderDistributionDetails");
					// The list is cleared before refilling, so it holds only this reply's steps in
					// array order.
					beanList.clear();

					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						OrderdistributiondetailsBean b = new OrderdistributiondetailsBean();
						b.distributionDetailsId = o.getString("distributionDetailsId");
						b.detailsInfo = o.getString("detailsInfo");
						b.currentDtStr = o.getString("currentDtStr");
						// getInt throws when sequnceNum is not numeric, which ends parsing through
						// the catch below.
						b.sequnceNum = o.getInt("sequnceNum");
						b.currentGps = o.getString("currentGps");
						beanList.add(b);
					}
					orderdistributionQueryAdapter.notifyDataSetChanged();
					break;
				case 1:
					JSONObject jsondistributionStatusCode = (JSONObject) result;
					JSONArray arraydistributionStatusCode = jsondistributionStatusCode.getJSONArray("viewList");
					if (arraydistributionStatusCode != null && arraydistributionStatusCode.length() > 0) {
						// The list is replaced only when the reply has at least one code, so an
						// empty reply keeps any earlier table.
						list_distributionStatus = JsonTools.arrayToLsit(arraydistributionStatusCode);
						if (distributionStatusCode != null) {
							Map<String, String> statusCode = getCode(distributionStatusCode);
							if (statusCode != null) {
								F.id(R.id.orderdistribution_statedesc).text(statusCode.get("codeDesc"));
							}
						}
					}
					break;
			}

		} catch (Exception e) {
			orderdistributionQueryAdapter.notifyDataSetChanged();
			Toast.makeText(context, "配送信息加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
