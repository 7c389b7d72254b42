/*
 * Sends a feedback record built from the typed suggestion, the signed-in user's id and name, a
 * fixed title and the optional phone number, then reports the server's answer. onClick checks the
 * input and sends it. logicFinish, called by JsonTools when the request ends, closes the screen
 * only on success.
 */
package com.solreza.dev.controlSet.setting;

import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoSettingBean;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the user writes a suggestion (and a phone number to be called back on), which is added
 * as a feedback record; opened from settings.
 */
public class FeedbackActivity extends BaseActivity implements ICallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_feedback);
		F.id(R.id.public_title_name).text("意见反馈");
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.feedback_submit).clicked(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		} else if (v.getId() == R.id.feedback_submit) {
			// The text is trimmed first, so text made only of spaces counts as empty and is
			// refused.
			String content = F.id(R.id.feedback_content).getText().toString().trim();
			if ("".equals(content)) {
				U.Toast(this, "请输入反馈内容");
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put(FeedbackinfoSettingBean.mAction, FeedbackinfoSettingBean.add);
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
			map.put("userName", IMApplication.getInstance().getBaseBean().userName);
			map.put("title", "意见反馈");
			map.put("detailInfo", content);
			// The phone number is sent even when empty; only the content is required.
			map.put("telephone", F.id(R.id.feedback_telephone).getText().toString().trim());
			JsonTools.getJsonAll(this, FeedbackinfoSettingBean.url, map, 0);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		try {
			// Success means resultMap.AICODE equals 1. A non-JSON result, any other code or a
			// missing key all show the failure toast and keep the screen open, so the user can
			// send again.
			if (result instanceof JSONObject && ((JSONObject) result).getJSONObject("resultMap").getInt("AICODE") == 1) {
				U.Toast(this, "提交成功，谢谢您的反馈");
				finish();
			} else {
				U.Toast(this, "提交失败，请稍后再试");
			}
		} catch (JSONException e) {
			U.Toast(this, "提交失败，请稍后再试");
		}
	}
}
