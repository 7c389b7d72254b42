/*
 * Shows a check-in QR image for one activity plan and lets the user check in by scanning a code.
 * onCreate calls initView, which reads "activityPlanId" from the Intent and requests the image
 * with request id 0. Tapping the scan text registers this activity in MipcaActivityCapture's
 * static iresult_capture and opens the scanner. result_capture clears that slot and passes the
 * scanned text to activityCheck, which posts the check-in with request id 3. logicFinish handles
 * both replies by id.
 */
package com.talrorel.lineAct.actPlan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.zxing.IChooseActivity;
import com.solreza.dev.controlSet.zxing.IRESULT_CAPTURE;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.solreza.dev.frame.util.IntentCommon;

import fay.frame.fast.callback.ImageOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeSignActivity extends BaseActivity implements
		ICallBack,IRESULT_CAPTURE,IChooseActivity {
	/**
	 * Stays an empty string when the Intent has no "activityPlanId" extra, and is sent as-is in
	 * both requests.
	 */
	private String mActivityId = "";
	
	private ImageOptions options = null;
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/***
	 * 
	 * @Title: initTopView 
	 * @Description: 初始化头部导航 
	 * @return: void
	 */
	private void initTopView(){
		// Square image (ratio 1) with a fallback drawable, used when the image is loaded into
		// barcode_img.
		options = new ImageOptions();
		options.ratio = 1;
		options.anchor = 0;
		options.fallback = R.drawable.mould_icon_code;
		
		F.id(com.bottom.frame.R.id.public_title_name).text("欢迎签到");
		
		//关闭当前界面
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		Intent intent = getIntent();
		if(intent.hasExtra("activityPlanId")){
			mActivityId = intent.getStringExtra("activityPlanId");
		}
	}
	
	private void initView(){
		setContentView(com.palmla.university.student.R.layout.activityplans_barcode);
		
		onInitNetStateView((LinearLayout)findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout)findViewById(com.bottom.frame.R.id.public_layout_top));
		// 初始化头部导航 
		initTopView();
		
		//扫描
		F.id(R.id.activity_barcode_install_textView1).clicked(this);
		
		getTwoDimensionCode();
	}
	
	/**
	 * 
	  * @Title: onClick 
	  * @Description: 按钮点击处理 
	  * @param v 被点击的控件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case com.bottom.frame.R.id.public_btn_left: 
			 BarcodeSignActivity.this.finish();
			 break;
		 case R.id.activity_barcode_install_textView1:
			 signIn();
			 break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static callback only if it still points to this instance, so another
		// registered receiver is left in place and this activity is not held after destroy.
		if (MipcaActivityCapture.iresult_capture == this) {
			MipcaActivityCapture.iresult_capture = null;
		}
		super.onDestroy();
	}
	
	private void getTwoDimensionCode(){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("activityPlanId", mActivityId);
    	formMap.put("mAction", "toCheckIn4KY");
    	formMap.put("userId",  IMApplication.getInstance().getBaseBean().userID);
		//接口地址
		JsonTools.getJsonAll(this, "https://www.campus-app.example/console/mobile/activityPlanCheckin/toCheckIn4KY.yh",formMap, 0);
	}
	
	private void signIn(){
		// The scanner delivers its result through this static field, so it must be set before the
		// scanner starts.
		MipcaActivityCapture.iresult_capture = this;
		Intent intent = new Intent(); 
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivityForResult(intent, 77);
	}

	@Override
	public void logicFinish(Object object, int id) {
		JSONObject josn;
		try {
			switch (id) {
			case 0:// 签到二维码图片
				if ( object != null && object instanceof JSONObject ){
					josn = (JSONObject)object;
					String imagePath = josn.getJSONObject("resultMap").getString("imagePath");
					F.id(com.palmla.university.student.R.id.barcode_img).image(imagePath, options);
				}
				break;
			case 3: 
				System.out.println("======@@@@@@@========"+object);
				if ( object != null && object instanceof JSONObject ){
					JSONObject json = (JSONObject)object;
					JSONObject resultMap = json.getJSONObject("resultMap");
					// AICODE 1 means check-in succeeded; any other value shows the server's
					// "reInfos" text. A reply that is not a JSONObject gets a generic failure
					// dialog.
					if(1 == resultMap.getInt("AICODE")){//签到成功
						IntentCommon.toastDialog(this, "恭喜您,签到成功!");
					}else{
						IntentCommon.toastDialog(this, resultMap.getString("reInfos"));
					}
				}else{
					IntentCommon.toastDialog(this, "签到异常");
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// For a JSON error, only the check-in request shows a dialog; an error reading the
			// image reply is just logged.
			if (id == 3) {
				IntentCommon.toastDialog(this, "签到异常");
			}
		}
	}

	@Override
	public void result_capture(String result) {
		MipcaActivityCapture.iresult_capture = null;
		// Passes an empty page argument; the scanned text is sent as the "id" parameter of the
		// check-in.
		this.activityCheck("", result);
	}

	@Override
	public void activityCheck(String page, String id) {
		String url_message_list_more = "https://www.campus-app.example/console/mobile/activityInfo/checkIn.yh";
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("mAction", "checkIn");
        params.put("id", id);
        params.put("activityPlanId", mActivityId);
        params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll2(this,url_message_list_more, params, 3);
	}
}
