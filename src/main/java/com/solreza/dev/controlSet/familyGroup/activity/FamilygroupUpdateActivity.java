/*
 * Edits a family group. onCreate fills the name and description fields from the passed record and
 * hides the avatar and verification rows of the layout. The finish button rejects a blank name,
 * then posts mAction=update with the group id, name and description. logicFinish closes the
 * loading dialog, then closes the screen only when resultMap.AICODE is 1; otherwise it shows the
 * server's msg or a generic failure text.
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
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fay.frame.fast.F;
import fay.frame.ui.U;

/**
 * 修改家庭：the group's name and description, filled from the group record ("formMap") that the
 * family screen passes, sent back with mAction=update.
 */
public class FamilygroupUpdateActivity extends BaseActivity implements ICallBack {
	private Map<String, String> formMap;
	private LoadingDalog loadingDalog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familygroup_add_data);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
		loadingDalog = new LoadingDalog(this);
		formMap = (Map<String, String>) getIntent().getSerializableExtra("formMap");
		F.id(R.id.public_title_name).text("修改家庭");
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.btn_accomplish).clicked(this);
		F.id(R.id.ll_personal_avatar_image).visibility(View.GONE);
		F.id(R.id.ll_verification).visibility(View.GONE);
		if (formMap != null) {
			F.id(R.id.edit_name).text(formMap.get("familyGroupName"));
			F.id(R.id.edit_describe).text(formMap.get("describe"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_accomplish) {
			String name = F.id(R.id.edit_name).getText().toString().trim();
			// The name is trimmed first, so whitespace-only input counts as empty and nothing is
			// sent.
			if (name.equals("")) {
				U.Toast(this, "请输入名称");
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("mAction", "update");
			// The id comes from the passed record, not from the form, and decides which group the
			// server changes.
			map.put("familyGroupId", formMap.get("familyGroupId"));
			map.put("familyGroupName", name);
			map.put("describe", F.id(R.id.edit_describe).getText().toString().trim());
			// The dialog stays open until logicFinish, which dismisses it first whatever the
			// outcome.
			loadingDalog.show();
			JsonTools.getJsonAll(this, FamilygroupSettingBean.url, map, 0);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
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
