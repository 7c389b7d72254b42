/*
 * Edits an existing activity plan. onCreate builds the screen, registers click handlers, starts
 * two code-list requests and then fills the form from the "formMap" Intent extra. onClick routes
 * taps to one of four actions: the shared date-time dialog, the three counters, closing the
 * screen, or commit. commit collects the fields, the user id and the caller's plan id into an
 * update request whose id is the clicked view's id. Every network reply returns to logicFinish
 * keyed by that id. The action field remembers which date button opened the dialog, so
 * onSaveSelectedDate knows which field to fill.
 */
package com.talrorel.lineAct.actPlan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.talrorel.lineAct.actPlan.bean.ActivityplansSettingBean;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 活动修改
 */
public class ActivityplansUpdateActivity extends BaseActivity implements View.OnClickListener,
		ICallBack,DateTimeSelectorDialogBuilder.OnSaveListener,IUpdateFileUtil{

	// 标识 活动类型
	private String activityPlanTypeCode = "" ; 
		private LinearLayout activityPlanTypeCodeView = null;
		/**
		 * Filled by logicFinish from the "viewList" array of the type code-list reply; getCode
		 * searches entries of this shape by their "codeId" value.
		 */
		private List<Map<String, String>> listactivityPlanTypeCode = null;
	// 标识 活动状态
	private String activityPlanStatusCode = "" ; 
		private LinearLayout activityPlanStatusCodeView = null;
		private List<Map<String, String>> listactivityPlanStatusCode = null;
	/**
	 * Created on the first date-button click and reused by both date buttons afterwards.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;
	/**
	 * View id of the last date button clicked; it stays 0 until then, and 0 matches neither date
	 * branch in onSaveSelectedDate.
	 */
	private int action = 0; // 当前日期按钮
	private Dialog dialogUpdate;
	private String activityPlanId;
	
	/**
	 * Record supplied by the caller through the Intent. setDate reads it to fill the form, and
	 * commit reads it again for activityPlanId, so setDate must have run before any submit.
	 */
	private Map<String, String> formMap ;
	
	private LayoutInflater inflater = null;
	private LoadingDalog loadingDalog;
	
	/**
	 * Set from screen width in initView: 2 below 520, 4 above 1150, otherwise 3; a width of 1080,
	 * for example, keeps 3.
	 */
	private int widthItem = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityplans_update);
		
		onInitNetStateView((LinearLayout)findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout)findViewById(com.bottom.frame.R.id.public_layout_top));
		
		// initView creates the loading dialog that commit shows and starts the code-list requests;
		// setDate then loads the caller's values into the fields.
		initView();
		// 设置内容
		setDate();
	}
	
	
	
	/**@Title: initView 
	 * @Description: 初始化各控件
	 */
	private void initView(){
		
		if (S.DisplayService.screenWidth < 520){
			widthItem = 2;
		}else if ( S.DisplayService.screenWidth > 1150 ){
			widthItem = 4;
		}
		
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		loadingDalog = new LoadingDalog(this);
		
		// 提交
		F.id(com.bottom.frame.R.id.submit_but).clicked(this);
		
		// 开始时间 点击事件
		F.id(R.id.but_effectiveDtStr).clicked(this);
		// 结束时间 点击事件
		F.id(R.id.but_expiryDtStr).clicked(this);
		
		// 期望 减少人数
		F.id(R.id.but_del_requestedUserNum).clicked(this);
		// 期望 增加人数
		F.id(R.id.but_add_requestedUserNum).clicked(this);
		// 实际 减少人数
		F.id(R.id.but_del_realUserNum).clicked(this);
		// 实际 增加人数
		F.id(R.id.but_add_realUserNum).clicked(this);
		
		// 活动类型
		activityPlanTypeCodeView = (LinearLayout) findViewById(R.id.edit_activityPlanTypeCode);
		String urlactivityPlanTypeCode = "https://www.campus-app.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=activityPlanType";
		// The layout's view id doubles as the request id, so logicFinish can tell this reply apart
		// from the status list reply; no parameters are sent.
		JsonTools.getJsonInfo(this, urlactivityPlanTypeCode, null,R.id.edit_activityPlanTypeCode);
		
		// 活动状态
		activityPlanStatusCodeView = (LinearLayout) findViewById(R.id.edit_activityPlanStatusCode);
		String urlactivityPlanStatusCode = "https://www.campus-app.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=activityPlanStatus";
		JsonTools.getJsonInfo(this, urlactivityPlanStatusCode, null,R.id.edit_activityPlanStatusCode);

		// 排序号
		F.id(com.example.bssframe.R.id.but_del_sequnceNum).clicked(this);
		// 排序号
		F.id(com.example.bssframe.R.id.but_add_sequnceNum).clicked(this);
		
		//添加头部按钮点击事件
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
	}
	
	/**
	* @Title: commit 
	* @Description: 功能描述：提交数据
	* @return void 返回类型
	 */
	public void commit(View view){
		// Text fields are trimmed except the two date strings; type and status codes come from the
		// fields loaded in setDate, not from any view.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("planTheme",F.id(R.id.edit_planTheme).getText().toString().trim());
		
		
		map.put("content",F.id(R.id.edit_contentStr).getText().toString().trim());
		
		
		map.put("location",F.id(R.id.edit_locationStr).getText().toString().trim());
		
		
		map.put("locationImagePath",F.id(R.id.edit_locationImagePath).getText().toString().trim());
		
		
		map.put("effectiveDt",F.id(R.id.edit_effectiveDtStr).getText().toString());
		
		
		map.put("expiryDt",F.id(R.id.edit_expiryDtStr).getText().toString());
		
		
		map.put("requestedUserNum",F.id(R.id.edit_requestedUserNum).getText().toString().trim());
		
		
		map.put("realUserNum",F.id(R.id.edit_realUserNum).getText().toString().trim());
		
		
		map.put("activityPlanTypeCode",activityPlanTypeCode.trim());
		
		
		map.put("activityPlanStatusCode",activityPlanStatusCode.trim());
		
		
		map.put("sequnceNum",F.id(com.example.bssframe.R.id.edit_sequnceNum).getText().toString().trim());
		
		
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);

		// The plan id comes from the caller's record, not from the form, so the update targets the
		// plan that opened this screen.
		map.put("activityPlanId", formMap.get("activityPlanId"));
		map.put("mAction","update");
		
		loadingDalog.show();
		// The clicked view's id becomes the request id; logicFinish treats the reply as a submit
		// result only when that id is submit_but.
		JsonTools.getJsonInfo(this, ActivityplansSettingBean.url, map,view.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left: //返回 按钮
			ActivityplansUpdateActivity.this.finish();
			break;
		case com.bottom.frame.R.id.submit_but: // 提交
			commit(v);
			break;
		case R.id.but_effectiveDtStr: // 开始时间 
			// 时间选择器
			action = v.getId();
			// The dialog and its save listener are set up once; the second date button reuses the
			// same instance.
			if (null == dialogBuilder) {
			    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
			    dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
		case R.id.but_expiryDtStr: // 结束时间 
			// 时间选择器
			action = v.getId();
			if (null == dialogBuilder) {
			    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
			    dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
		case R.id.but_del_requestedUserNum: // 期望 减少人数
			String requestedUserNum = F.id(R.id.edit_requestedUserNum).getText().toString();
			// Decrements only when the text is non-empty and parses above 0, so the count stops at
			// 0: "1" becomes "0", and "0" stays "0". Non-numeric text makes parseInt throw.
			if ( requestedUserNum != null && !requestedUserNum.isEmpty()
					&& Integer.parseInt(requestedUserNum) > 0 ){
				F.id(R.id.edit_requestedUserNum).text(""+(Integer.parseInt(requestedUserNum)-1));
			}
			break;
		// Empty text counts as 0. Non-numeric text still makes parseInt throw
		// NumberFormatException.
		case R.id.but_add_requestedUserNum: // 期望 增加人数
			// Example: "4" becomes "5", and an empty field becomes "1".
			F.id(R.id.edit_requestedUserNum).text(""+(parseCount(F.id(R.id.edit_requestedUserNum).getText().toString())+1));
			break;
		case R.id.but_del_realUserNum: // 实际 减少人数
			// Same floor-at-zero rule as the requested count.
			String realUserNum = F.id(R.id.edit_realUserNum).getText().toString();
			if ( realUserNum != null && !realUserNum.isEmpty()
					&& Integer.parseInt(realUserNum) > 0 ){
				F.id(R.id.edit_realUserNum).text(""+(Integer.parseInt(realUserNum)-1));
			}
			break;
		case R.id.but_add_realUserNum: // 实际 增加人数
			F.id(R.id.edit_realUserNum).text(""+(parseCount(F.id(R.id.edit_realUserNum).getText().toString())+1));
			break;
		
		case com.example.bssframe.R.id.but_del_sequnceNum: // 排序号 减一
			// Same floor-at-zero rule, applied to the sort number.
			String sequnceNum = F.id(com.example.bssframe.R.id.edit_sequnceNum).getText().toString();
			if ( sequnceNum != null && !sequnceNum.isEmpty()
					&& Integer.parseInt(sequnceNum) > 0 ){
				F.id(com.example.bssframe.R.id.edit_sequnceNum).text(""+(Integer.parseInt(sequnceNum)-1));
			}
			break;
		case com.example.bssframe.R.id.but_add_sequnceNum: // 排序号 加一
			F.id(com.example.bssframe.R.id.edit_sequnceNum).text(""+(parseCount(F.id(com.example.bssframe.R.id.edit_sequnceNum).getText().toString())+1));
			break;
		default:
			break;
		}
	}
	
	
	

	@Override
	public void logicFinish(Object object, int id) {
		// Replies are routed by the request id given in initView or commit.
		JSONObject json = null;
		JSONArray array;
		try {
			switch (id) { 

			case com.bottom.frame.R.id.submit_but:  //提交
				// A JSONObject reply counts as success and a String reply is shown as the message;
				// both dismiss the loading dialog.
				if ( object != null && object instanceof JSONObject ){
					JSONObject jso = (JSONObject)object;
					loadingDalog.dismiss();
					U.Toast(ActivityplansUpdateActivity.this, "新增成功");
				}else{
					if ( object != null && object instanceof String ){
						loadingDalog.dismiss();
						U.Toast(ActivityplansUpdateActivity.this, (String) object);
					}
				}
					
				break;
			case R.id.edit_activityPlanTypeCode:  // 活动类型
				// The list is replaced only when "viewList" is non-empty, so an empty array keeps
				// the earlier value (null at first). Exceptions such as a missing "viewList" fall
				// into the catch below and are dropped.
				json = (JSONObject)object;
				array = json.getJSONArray("viewList");
				if (array != null && array.length() > 0){
					listactivityPlanTypeCode = JsonTools.arrayToLsit(array);
				}
				break;
			case R.id.edit_activityPlanStatusCode:  // 活动状态
				json = (JSONObject)object;
				array = json.getJSONArray("viewList");
				if (array != null && array.length() > 0){
					listactivityPlanStatusCode = JsonTools.arrayToLsit(array); 				
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void isUpdateSuccess(boolean IsSuccess, String url, String action) {
	}
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// The action field decides which field gets the date; the two checks exclude each other
		// because action holds one view id.
		if(action == R.id.but_effectiveDtStr){
			F.id(R.id.edit_effectiveDtStr).text(selectedDate);
		}
		if(action == R.id.but_expiryDtStr){
			F.id(R.id.edit_expiryDtStr).text(selectedDate);
		}
	}

	@Override
	public void getProgress(Integer p) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**@Title: setDate 
	 * @Description: 设置内容显示
	 */
	private void setDate(){
		
		// The caller must put a serializable Map under "formMap". Each value passes through
		// stringIsNull before display. Theme, content, image path and the counts are parsed as
		// HTML, while location and dates are shown as plain text. Dates are read from
		// "effectiveDtStr" and "expiryDtStr".
		formMap =  (Map<String, String>) getIntent().getSerializableExtra("formMap");

		// 主题、内容、地点图片
		F.id(R.id.edit_planTheme).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("planTheme"))));
		F.id(R.id.edit_contentStr).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("content"))));
		F.id(R.id.edit_locationImagePath).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("locationImagePath"))));
		F.id(R.id.edit_locationStr).text(ShowHtmlForTextView.stringIsNull(formMap.get("location")));
		
		// 活动类型、活动状态
		activityPlanTypeCode = ShowHtmlForTextView.stringIsNull(formMap.get("activityPlanTypeCode"));
		activityPlanStatusCode = ShowHtmlForTextView.stringIsNull(formMap.get("activityPlanStatusCode"));
		
		// 开始时间
		F.id(R.id.edit_effectiveDtStr).text(ShowHtmlForTextView.stringIsNull(formMap.get("effectiveDtStr")));
		
		// 结束时间
		F.id(R.id.edit_expiryDtStr).text(ShowHtmlForTextView.stringIsNull(formMap.get("expiryDtStr")));
		
		// 期望人数
		F.id(R.id.edit_requestedUserNum).text( Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("requestedUserNum"))));
		
		// 实际人数
		F.id(R.id.edit_realUserNum).text( Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("realUserNum"))));
		
		// 排序号
		F.id(com.example.bssframe.R.id.edit_sequnceNum).text( Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("sequnceNum"))));
	}
	
	
	/**
	 * Parses a count field, treating empty text as 0.
	 */
	private int parseCount(String text){
		// Trims before parsing, so " 7 " gives 7; null or blank gives 0.
		if (text == null || text.trim().isEmpty()){
			return 0;
		}
		return Integer.parseInt(text.trim());
	}
	
	/**
	 * Linear scan that returns the first entry whose "codeId" equals str. It returns null when the
	 * list or str is null, or when nothing matches.
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode,String str){
		if (listCode!= null && str!= null){
			for ( int i=0 ; i < listCode.size(); i++ ){
				if (str.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}
}
