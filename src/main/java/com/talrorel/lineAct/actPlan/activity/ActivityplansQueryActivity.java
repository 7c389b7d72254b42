/*
 * Shows the detail of one activity plan. initView starts requests for the plan-type and
 * plan-status code lists, and setDate then requests the plan itself; logicFinish tells the three
 * replies apart by their tags, 0 for the plan and the two view ids for the code lists. The plan
 * reply fills mapData and the text views, loads the HTML content into the WebView and sets up the
 * sign-in button from the status and check-in flag. getCode turns a type or status code into its
 * label and colour from the matching code list, and the update button forwards mapData to
 * ActivityplansUpdateActivity.
 */
package com.talrorel.lineAct.actPlan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动安排详情Activity
 */
@SuppressWarnings("deprecation")
public class ActivityplansQueryActivity extends BaseActivity implements View.OnClickListener,ICallBack {
	private WebView view_webview_content;
	private Context context;
	/**
	 * Fields of the plan reply; null until it arrives, which the update button and both code-list
	 * handlers check.
	 */
	private Map<String, String> mapData;
	private String activityPlanId;
	private LoadingDalog loadingDalog;
	/**
	 * Type code list, null until its reply brings a non-empty viewList; getCode returns null while
	 * it is null.
	 */
	private List<Map<String,String>> list_activityPlanType = null;
	private List<Map<String,String>> list_activityPlanStatus = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityplans_query_listview);
		context=this;
		initView();
		// initView starts both code-list requests before setDate asks for the detail. The type and
		// status labels are set by whichever of a code list and the detail response arrives last.
		setDate();
		onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
	}
	/**
	 * 初始化
	 */
	private void initView() {
		loadingDalog = new LoadingDalog(this);
		view_webview_content=(WebView)findViewById(R.id.view_webview_content);
		WebSettings webSettings = view_webview_content.getSettings();
		
		view_webview_content.setHorizontalScrollBarEnabled(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js打开窗口是否有效
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    webSettings.setSupportZoom(false);//缩放
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(false);
		
		String urlactivityPlanTypeCode = "https://www.learnhub.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=activityPlanType";
		// Each view id doubles as the request tag, so logicFinish can route the reply to the label
		// it fills.
		JsonTools.getJsonInfo(this, urlactivityPlanTypeCode, null, R.id.view_text_activityPlanTypeCode);
		
		String urlactivityPlanStatusCode = "https://www.learnhub.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=activityPlanStatus";
		JsonTools.getJsonInfo(this, urlactivityPlanStatusCode, null, R.id.view_text_activityPlanStatusCode);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.example.bssframe.R.id.choose_this).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("活动安排详情");

	}
	/**
	 * 页面传值
	 */
	private void setDate(){
		// Dismissed in logicFinish when the plan reply, tag 0, arrives.
		loadingDalog.show();
		
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		// activityPlanId takes precedence over entityId; with neither extra the request is sent
		// with a null id.
		if (intent.hasExtra("activityPlanId")) {
			activityPlanId = intent.getStringExtra("activityPlanId");
		} else if (intent.hasExtra("entityId")) {
			activityPlanId = intent.getStringExtra("entityId");
		}
		formMap.put("activityPlanId",activityPlanId);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		
		JsonTools.getJsonInfo(this,"https://www.learnhub.example/console/mobile/activityPlans/view.yh",formMap,0);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.bssframe.R.id.choose_this://更新
			// Ignores the tap until the plan reply has filled mapData.
			if (mapData == null) {
				break;
			}
			Intent intent2 = new Intent(this, ActivityplansUpdateActivity.class);
			intent2.putExtra("formMap", (Serializable) mapData);
			startActivity(intent2);
			break;
		// This listener is only registered when the plan is in status "B" and not yet checked in.
		case R.id.view_button_signin://跳转签到页面
			Intent intent = new Intent(this, BarcodeSignActivity.class);
			intent.putExtra("activityPlanId", activityPlanId);
			startActivity(intent);
			break;
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Every exception, including a null or non-JSON reply, is swallowed, so a failed parse leaves
	 * the views as they were. For the plan reply the dialog is dismissed before parsing, so it
	 * closes even then.
	 */
	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
			case 0:
				loadingDalog.dismiss();
				JSONObject json = (JSONObject) result;
				mapData = JsonTools.jsonToMap(json);
				
				F.id(R.id.view_text_planTheme).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("planTheme"))));
				
				// The content field is rendered as HTML with no base URL.
				view_webview_content.loadDataWithBaseURL(null, mapData.get("content"), "text/html", "utf-8", null);
						
				F.id(R.id.view_text_location).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("location"))));
				F.id(R.id.view_text_effectiveDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("effectiveDtStr")));
				F.id(R.id.view_text_expiryDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("expiryDtStr")));
				F.id(R.id.view_text_requestedUserNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("requestedUserNum"))));
				F.id(R.id.view_text_realUserNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("realUserNum"))));
				
				// Returns null when the type list has not arrived yet; the type-list case below
				// then sets the label.
				Map<String,String>  mapactivityPlanType =getCode(list_activityPlanType, ShowHtmlForTextView.stringIsNull(mapData.get("activityPlanTypeCode")));
				if (mapactivityPlanType != null) {
					F.id(R.id.view_text_activityPlanTypeCode).text(mapactivityPlanType.get("codeDesc"));
					F.id(R.id.view_text_activityPlanTypeCode).background(FileUtil.setBgIcon(mapactivityPlanType.get("fontColor")));
				}
				
				Map<String,String>  mapactivityPlanStatus =getCode(list_activityPlanStatus, ShowHtmlForTextView.stringIsNull(mapData.get("activityPlanStatusCode")));
				if (mapactivityPlanStatus != null) {
					F.id(R.id.view_text_activityPlanStatusCode).text(mapactivityPlanStatus.get("codeDesc"));
					F.id(R.id.view_text_activityPlanStatusCode).background(FileUtil.setBgIcon(mapactivityPlanStatus.get("fontColor")));
				}
				F.id(R.id.view_text_sequnceNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("sequnceNum"))));
				
				
				// Only status "B" enables sign-in. Status "B" with isCheckIn "Y" shows a grey,
				// unclickable "已签到" button; "B" with any other flag shows an active "签到" button;
				// any other status shows the grey not-started message.
				if (mapData.get("activityPlanStatusCode") != null && mapData.get("activityPlanStatusCode").equals("B")) {
					//是否签到过
					if (mapData.get("isCheckIn") != null && mapData.get("isCheckIn").equals("Y")) {
						F.id(R.id.view_button_signin).text("已签到").textColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
						F.id(R.id.view_button_signin).clickable(false);
						F.id(R.id.view_button_signin).backgroundColor(getResources().getColor(R.color.btngraycolor));
					}else{
						F.id(R.id.view_button_signin).backgroundColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
						F.id(R.id.view_button_signin).clicked(this);
						F.id(R.id.view_button_signin).text("签到").textColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					}
				}else{
					F.id(R.id.view_button_signin).text("活动未开始,暂不能签到").textColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					F.id(R.id.view_button_signin).clickable(false);
					F.id(R.id.view_button_signin).backgroundColor(getResources().getColor(R.color.btngraycolor));
				}
				break; 
			case R.id.view_text_activityPlanTypeCode:
				JSONObject jsonactivityPlanTypeCode = (JSONObject) result;
				JSONArray arrayactivityPlanTypeCode = jsonactivityPlanTypeCode.getJSONArray("viewList");
				// An empty list leaves the field as it was, so the label stays unset.
				if (arrayactivityPlanTypeCode != null && arrayactivityPlanTypeCode.length() > 0) {
					list_activityPlanType = JsonTools.arrayToLsit(arrayactivityPlanTypeCode);
				}
				// When the plan reply came first, the label is set here instead.
				if (mapData != null) {
					Map<String,String> typeMap = getCode(list_activityPlanType, ShowHtmlForTextView.stringIsNull(mapData.get("activityPlanTypeCode")));
					if (typeMap != null) {
						F.id(R.id.view_text_activityPlanTypeCode).text(typeMap.get("codeDesc"));
						F.id(R.id.view_text_activityPlanTypeCode).background(FileUtil.setBgIcon(typeMap.get("fontColor")));
					}
				}
				break;

			case R.id.view_text_activityPlanStatusCode:
				JSONObject jsonactivityPlanStatusCode = (JSONObject) result;
				JSONArray arrayactivityPlanStatusCode = jsonactivityPlanStatusCode.getJSONArray("viewList");
				if (arrayactivityPlanStatusCode != null && arrayactivityPlanStatusCode.length() > 0) {
					list_activityPlanStatus = JsonTools.arrayToLsit(arrayactivityPlanStatusCode);
				}
				// Same late labelling as the type list, for the status label.
				if (mapData != null) {
					Map<String,String> statusMap = getCode(list_activityPlanStatus, ShowHtmlForTextView.stringIsNull(mapData.get("activityPlanStatusCode")));
					if (statusMap != null) {
						F.id(R.id.view_text_activityPlanStatusCode).text(statusMap.get("codeDesc"));
						F.id(R.id.view_text_activityPlanStatusCode).background(FileUtil.setBgIcon(statusMap.get("fontColor")));
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// 数据异常时忽略
		}
	}
	
	/**
	 * Linear search on "codeId" in which the first match wins; returns null for a null list, a
	 * null code or no match. Example: with entries whose codeId are "A" and "B", str "B" returns
	 * the second map, whose codeDesc and fontColor the callers show.
	 */
	private Map<String,String> getCode(List<Map<String,String>> listCode,String str){
		if (listCode == null || str == null) {
			return null;
		}
		for (int i = 0; i < listCode.size(); i++) {
			if (str.equals(listCode.get(i).get("codeId"))) {
				return listCode.get(i);
			}
		}
		return null;
	}
}
