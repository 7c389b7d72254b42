/*
 * Shows one after-sales enrollment record. setDate requests the record by enrollId, and initView
 * requests three code dictionaries; all four responses return through logicFinish, keyed by action
 * id. Because the record and the dictionaries can arrive in any order, both sides try to label the
 * three coded fields. The record branch looks codes up in whichever dictionaries are already
 * stored, and each dictionary branch calls showCode, which waits until mapData exists. getCode
 * finds the dictionary row for a code id, and that row's codeDesc and fontColor give a label's
 * text and background.
 */
package com.talrorel.orders.afterService.activity;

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
import com.talrorel.orders.afterService.bean.AfterserviceenrollSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后报名详情
 *
 */
public class  AfterserviceenrollQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack{

	private Context context;
	private LoadingDalog loadingDalog;
	private WebView view_webview_problemDescribe;
	private String enrollId;
	/**
	 * Fields of the enrollment record from the view response; null until that response arrives,
	 * and showCode returns early while it is null.
	 */
	private Map<String,String> mapData;
	/** 问题类型字典项 **/
	private List<Map<String,String>> list_problemType = null;
	/** 服务类型字典项 **/
	private List<Map<String,String>> list_serviceType = null;
	/** 报名状态字典项 **/
	private List<Map<String,String>> list_enrollStatus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afterserviceenroll_query_listview);
		super.onInitNetStateView((LinearLayout)findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout)findViewById(com.bottom.frame.R.id.public_layout_top));
		context = AfterserviceenrollQueryActivity.this;
		// initView must run before setDate, because setDate shows the loading dialog that initView
		// creates.
		initView();
		setDate();
	}
	
	private void initView() {
		loadingDalog = new LoadingDalog(this);
		view_webview_problemDescribe = (WebView) findViewById(R.id.view_webview_problemDescribe);
		
		// Background colour 0 and alpha 0 make the WebView transparent, so the layout behind it
		// shows through the HTML.
		view_webview_problemDescribe.setBackgroundColor(0);
		view_webview_problemDescribe.getBackground().setAlpha(0);
		WebSettings webSettings = view_webview_problemDescribe.getSettings();
		view_webview_problemDescribe.setHorizontalScrollBarEnabled(false);//水平不显示
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//JavaScript使用
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持自动打开窗口
		//排版适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// This later setUseWideViewPort(false) takes effect over the true set earlier.
		webSettings.setUseWideViewPort(false);
		
		//问题类型
		String urlproblemTypeCode = "https://www.orders.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=problemType";
		// Each dictionary request uses the id of the text view it labels as its action id, so one
		// value both routes the response in logicFinish and names the view for showCode.
		JsonTools.getJsonInfo(this, urlproblemTypeCode, null, R.id.view_text_problemTypeCode);
		//服务类型
		String urlserviceTypeCode = "https://www.orders.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=serviceType";
		JsonTools.getJsonInfo(this, urlserviceTypeCode, null, R.id.view_text_serviceTypeCode);
		//报名状态
		String urlenrollStatusCode = "https://www.orders.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=enrollStatus";
		JsonTools.getJsonInfo(this, urlenrollStatusCode, null, R.id.view_text_enrollStatusCode);
		
		//返回按钮
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);

	}
	
	private void setDate() {
		// The dialog stays up until the action-0 response reaches logicFinish.
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String,String> formMap = new HashMap<String,String>();
		// The "enrollId" extra wins over "entityId"; if neither is present, enrollId stays null
		// and is sent as null.
		if(intent.hasExtra("enrollId")){
			enrollId = intent.getStringExtra("enrollId");
		}else if(intent.hasExtra("entityId")){
			enrollId = intent.getStringExtra("entityId");
		}
		formMap.put("enrollId",enrollId);
		formMap.put("mAction","view");
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		//默认加载中
		JsonTools.getJsonInfo(AfterserviceenrollQueryActivity.this,AfterserviceenrollSettingBean.url,formMap, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		}
	}

	@Override
	public void logicFinish(Object data, int actionId) {
		switch (actionId) {
		case 0:
			try {
				// The dialog is dismissed before any parsing, so it closes even if the code below
				// throws; the Exception catch covers every failure in this branch.
				loadingDalog.dismiss();
				JSONObject json = (JSONObject) data;
				//报名详情
				mapData = JsonTools.jsonToMap(json);
				//设置服务单号
				F.id(R.id.view_text_serviceOrderNums).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("serviceOrderNums"))));
				//设置用户名
				F.id(com.example.bssframe.R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("userName"))));
				//设置问题描述
				view_webview_problemDescribe.loadDataWithBaseURL(null, mapData.get("problemDescribeView"), "text/html", "utf-8", null);
				//设置问题类型
				Map<String, String> mapproblemType = getCode(list_problemType, ShowHtmlForTextView.stringIsNull(mapData.get("problemTypeCode")));
				// Null when the problem-type dictionary has not arrived yet or holds no row with
				// this codeId; the label is then set by showCode when the dictionary arrives.
				if(mapproblemType != null) {
                    // The label shows the row's codeDesc, and its background comes from the row's
                    // fontColor via FileUtil.setBgIcon.
                    F.id(R.id.view_text_problemTypeCode).text(mapproblemType.get("codeDesc"));
                    F.id(R.id.view_text_problemTypeCode).background(FileUtil.setBgIcon(mapproblemType.get("fontColor")));
                }
				//设置报名时间
				F.id(R.id.view_text_enrollDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("enrollDtStr")));
				//服务类型
				Map<String, String> mapserviceType = getCode(list_serviceType, ShowHtmlForTextView.stringIsNull(mapData.get("serviceTypeCode")));
				// Same lookup as for the problem type, using the service-type dictionary and the
				// record's serviceTypeCode.
				if(mapserviceType != null) {
                    F.id(R.id.view_text_serviceTypeCode).text(mapserviceType.get("codeDesc"));
                    F.id(R.id.view_text_serviceTypeCode).background(FileUtil.setBgIcon(mapserviceType.get("fontColor")));
                }
				//报名状态
				Map<String, String> mapenrollStatus = getCode(list_enrollStatus, ShowHtmlForTextView.stringIsNull(mapData.get("enrollStatusCode")));
				// Same lookup using the enrollment-status dictionary and the record's
				// enrollStatusCode.
				if(mapenrollStatus != null) {
                    F.id(R.id.view_text_enrollStatusCode).text(mapenrollStatus.get("codeDesc"));
                    F.id(R.id.view_text_enrollStatusCode).background(FileUtil.setBgIcon(mapenrollStatus.get("fontColor")));
                }
				//商品名称
				F.id(R.id.view_text_productName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("productName"))));
				//货号
				F.id(R.id.view_text_goodsNumber).text(ShowHtmlForTextView.stringIsNull(mapData.get("goodsNumber")));
				//购买订单号
				F.id(R.id.view_text_buyOrderNums).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("buyOrderNums"))));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Each dictionary branch stores its rows only when the array is non-empty and then applies
		// them through showCode, using the record key for that field.
		case R.id.view_text_problemTypeCode:
			try {
				JSONObject jsonproblemTypeCode = null;
				jsonproblemTypeCode = (JSONObject) data;
				JSONArray arrayproblemTypeCode = jsonproblemTypeCode.getJSONArray("viewList");
				if (null != arrayproblemTypeCode && arrayproblemTypeCode.length() > 0) {
					list_problemType = JsonTools.arrayToLsit(arrayproblemTypeCode);
					showCode(R.id.view_text_problemTypeCode, list_problemType, "problemTypeCode");
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.view_text_serviceTypeCode:
			try {
				JSONObject jsonserviceTypeCode = null;
				jsonserviceTypeCode = (JSONObject) data;
				JSONArray arrayserviceTypeCode = jsonserviceTypeCode.getJSONArray("viewList");
				if (null != arrayserviceTypeCode && arrayserviceTypeCode.length() > 0) {
					list_serviceType = JsonTools.arrayToLsit(arrayserviceTypeCode);
					showCode(R.id.view_text_serviceTypeCode, list_serviceType, "serviceTypeCode");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.view_text_enrollStatusCode:
			try {
				JSONObject jsonenrollStatusCode = null;
				jsonenrollStatusCode = (JSONObject) data;
				JSONArray arrayenrollStatusCode = jsonenrollStatusCode.getJSONArray("viewList");
				if (null != arrayenrollStatusCode && arrayenrollStatusCode.length() > 0) {
					list_enrollStatus = JsonTools.arrayToLsit(arrayenrollStatusCode);
					showCode(R.id.view_text_enrollStatusCode, list_enrollStatus, "enrollStatusCode");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Labels one view once both the record and that view's dictionary are present; example: with a
	 * record whose serviceTypeCode matches a dictionary row's codeId, that row's codeDesc and
	 * fontColor set the serviceTypeCode view.
	 */
	private void showCode(int viewId, List<Map<String, String>> listCode, String key) {
		if (mapData == null) {
			return;
		}
		Map<String, String> map = getCode(listCode, ShowHtmlForTextView.stringIsNull(mapData.get(key)));
		if (map != null) {
			F.id(viewId).text(map.get("codeDesc"));
			F.id(viewId).background(FileUtil.setBgIcon(map.get("fontColor")));
		}
	}

	/**
	 * 字典取值
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode, String codeId) {
		// A linear scan that returns the first row whose "codeId" equals codeId, so the earliest
		// of any duplicates wins; a null list, a null codeId or no match gives null.
		if (null != listCode && null != codeId) {
			for (int i =0; i<listCode.size(); i++) {
				// Calling equals on codeId means a row with no "codeId" entry simply does not
				// match.
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
		
	}
}
