/*
 * Confirms a QR-code login for the current user in two requests. The scanned id arrives as the
 * "value" intent extra, and the confirm button sends it with mAction view (flag 5). On AICODE 1,
 * logicFinish sends an update (flag 6) with the returned id and the user's id, phone number and
 * GPS from the application's base bean. A second AICODE 1 shows a toast and closes the screen.
 * Other codes show the server's reInfos text, and a null or non-JSON result shows a fixed failure
 * message.
 */
package com.talrorel.activity;

import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.frame.util.IntentCommon;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.HashMap;

import org.json.JSONObject;

public class ScanLoginActivity extends BaseActivity implements ICallBack {
	/**
	 * Null if the intent has no "value" extra; in that case it is sent as null.
	 */
	String velueIntet=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_scan_login);
		init();
	}

	private void init() {
		velueIntet = getIntent().getStringExtra("value");
		// Close and cancel both just finish the screen; only the sure button starts a request.
		F.id(R.id.scan_but_close).clicked(this);
		F.id(R.id.scan_but_sure).clicked(this);
		F.id(R.id.scan_but_cancal).clicked(this);
	}

	@Override
	public void onClick(View arg0){
		if(arg0.getId() == R.id.scan_but_close){
			finish();
		}else if(arg0.getId() == R.id.scan_but_sure){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mAction", "view");
			params.put("loginByQrcodeId",velueIntet);
			// The response returns asynchronously through logicFinish with flag 5.
			JsonTools.getJsonAll2(this, "https://www.app.example/console/loginqrcode/userloginbyqrcodeMobile.do", params, 5);
		}else if(arg0.getId() == R.id.scan_but_cancal){
			finish();
		}
	}
	@Override
	public void logicFinish(Object results, int flag) {
		try {
			JSONObject json;
			JSONObject toJson;
			switch (flag) {
			case 5:
				System.out.println("======5@@@@@@@========"+results);
				if (results != null && results instanceof JSONObject) {
					json = (JSONObject) results;
					// getJSONObject and getInt throw if a key is missing; the outer catch only
					// prints the error, so the user sees no message.
					toJson = json.getJSONObject("resultMap");
					if (1 == toJson.getInt("AICODE")) {
						JSONObject reInfos = toJson.getJSONObject("reInfos");	
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mAction", "update");
						// Sends the id returned by the server rather than the one taken from the
						// intent.
						params.put("loginByQrcodeId",reInfos.getString("loginByQrcodeId"));
						params.put("userId",IMApplication.getInstance().getBaseBean().userID);
						params.put("userName",IMApplication.getInstance().getBaseBean().phoneNum);
						params.put("loginedPhoneModelCode","A");
						params.put("loginedGps",IMApplication.getInstance().getBaseBean().gpsInfo);
						JsonTools.getJsonAll2(this, "https://www.app.example/console/loginqrcode/userloginbyqrcodeMobile.do", params, 6);
					} else {
						IntentCommon.toastDialog(this, toJson
								.getString("reInfos"));
					}
				} else {
					IntentCommon.toastDialog(this, "验证失败");
				}
				break;
			case 6:
				System.out.println("======6@@@@@@@========"+results);
				if (results != null && results instanceof JSONObject) {
					json = (JSONObject) results;
					toJson = json.getJSONObject("resultMap");
					if (1 == toJson.getInt("AICODE")) {
						U.Toast(this, "扫码成功，等待前端验证");
						// Finishes only on success; after a failure the screen stays open so the
						// user can retry or cancel.
						finish();	
					} else {
						IntentCommon.toastDialog(this, toJson
								.getString("reInfos"));
					}
				} else {
					IntentCommon.toastDialog(this, "验证失败");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
