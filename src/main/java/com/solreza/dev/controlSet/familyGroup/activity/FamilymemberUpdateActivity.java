/*
 * Edits one member's card text. onCreate shows the user name and fills the card field from the
 * passed record. The finish button posts mAction=update with the member id and the trimmed card
 * text. logicFinish dismisses the loading dialog, then finishes only when resultMap.AICODE is 1;
 * otherwise it shows the server's msg or a generic failure text.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberSettingBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fay.frame.fast.F;
import fay.frame.ui.U;

/**
 * 修改成员：the member's card (名片), filled from the member record ("formMap") that the member
 * screen passes, sent back with mAction=update.
 */
public class FamilymemberUpdateActivity extends BaseActivity implements ICallBack {
	private Map<String, String> formMap;
	private LoadingDalog loadingDalog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familymember_update_data);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
		loadingDalog = new LoadingDalog(this);
		formMap = (Map<String, String>) getIntent().getSerializableExtra("formMap");
		F.id(R.id.public_title_name).text("修改名片");
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.btn_accomplish).clicked(this);
		if (formMap != null) {
			F.id(R.id.view_text_userName).text(formMap.get("userName"));
			F.id(R.id.edit_memberCard).text(formMap.get("memberCard"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_accomplish) {
			// The card text is not checked, so an empty field is sent as an empty string.
			Map<String, String> map = new HashMap<String, String>();
			map.put("mAction", "update");
			// The id comes from the passed record and decides which member the server changes.
			map.put("memberId", formMap.get("memberId"));
			map.put("memberCard", F.id(R.id.edit_memberCard).getText().toString().trim());
			loadingDalog.show();
			JsonTools.getJsonAll(this, FamilymemberSettingBean.url, map, 0);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		// The dialog is dismissed before parsing, so it closes on every outcome, including a reply
		// that fails to parse.
		loadingDalog.dismiss();
		try {
			JSONObject resultMap = ((JSONObject) result).getJSONObject("resultMap");
			if (1 == resultMap.getInt("AICODE")) {
				U.Toast(this, "修改成功");
				finish();
			} else {
				U.Toast(this, resultMap.optString("msg", "修改失败"));
			}
		} catch (Exception e) {
			U.Toast(this, "修改失败");
		}
	}
}
