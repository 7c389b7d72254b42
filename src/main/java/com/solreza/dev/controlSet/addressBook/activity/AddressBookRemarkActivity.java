/*
 * Edits a contact's remark name and labels. Saving sends an update request; on success the reply
 * closes the screen with result code 1. The label picker's result is deduplicated, shown, and
 * stored in the bean. The intent field is created at the first confirmed change and is returned
 * with code 1 on the left button or back key, and always after a successful save.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressbookSettingBean;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 备注信息页面
 */
public class AddressBookRemarkActivity extends BaseActivity implements ICallBack {
	public Intent intent = null; // 返回给上一页的结果，非空表示数据已修改
	private EditText edit_remar_name;
	private LoadingDalog loadingDalog;
	private AddressBookBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_remark_activity);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));//初始化网络监控条
		initView();
	}

	public void initView() {
		// Without a "bean" extra an empty AddressBookBean is used, so remarkName, tagRels and
		// friendId start unset.
		if (getIntent().hasExtra("bean")) {
			bean = (AddressBookBean) getIntent().getSerializableExtra("bean");
		} else {
			bean = new AddressBookBean();
		}

		loadingDalog = new LoadingDalog(this);
		F.id(R.id.public_btn_right).text("完成");
		F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
		F.id(R.id.public_btn_right).textColor(Color.parseColor("#333333"));
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("备注信息");
		F.id(R.id.txt_label).clicked(this);
		edit_remar_name = (EditText) findViewById(R.id.edit_remar_name);

		if (!TextUtils.isEmpty(bean.remarkName)) {
			edit_remar_name.setText(bean.remarkName);
			// The cursor moves to the end of the existing remark unless the remark is a single
			// space.
			if (!" ".equals(bean.remarkName)) {
				edit_remar_name.setSelection(bean.remarkName.length());
			}
		}

		if (!TextUtils.isEmpty(bean.tagRels)) {
			F.id(R.id.txt_label).text(bean.tagRels);
		}
	}

	/**
	 * 修改备注名数据
	 */
	public void setData() {
		Map<String, String> formMap = new HashMap<String, String>();

		// The remark is sent exactly as typed, including an empty string, and the reply arrives at
		// logicFinish with flag 0.
		String remarkName = F.id(R.id.edit_remar_name).getText().toString();
		loadingDalog.show();
		formMap.put("mAction", "update");
		formMap.put("remarkName", remarkName);
		formMap.put("friendId", bean.friendId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, AddressbookSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			if (this.intent != null) { // 返回修改数据
				setResult(1, intent);
			}
			this.finish();
		} else if (v.getId() == R.id.public_btn_right) {
			// 保存备注
			setData();
		} else if (v.getId() == R.id.txt_label) {// 选择标签
			// The label screen gets the current bean and replies through onActivityResult with
			// result code 1.
			Intent intent = new Intent(AddressBookRemarkActivity.this, AddressBookLabelActivity.class);
			intent.putExtra("bean", bean);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void logicFinish(Object obj, int flag) {
		switch (flag) {
		case 0:
			JSONObject json;
			try {
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					json = (JSONObject) obj;
					// Success requires resultMap's AICODE to equal the string "1". Any other
					// value, a non-JSONObject reply or an exception shows the failure toast and
					// keeps the screen open.
					if ("1".equals(json.getJSONObject("resultMap").get("AICODE"))) {
						Toast.makeText(this, "修改备注成功", Toast.LENGTH_SHORT).show();
						// An intent already created by a label change is reused, so its "amend"
						// extra is kept.
						if (intent == null) {
							intent = new Intent();
							intent.putExtra("amend", "amend");
						}
						setResult(1, intent);
						this.finish();
					} else {
						Toast.makeText(this, "修改备注失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "修改备注失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(this, "修改备注失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			if (data != null && data.hasExtra("amend") && !"".equals(data.getStringExtra("amend"))) {
				String str = data.getStringExtra("amend");
				// Labels arrive joined by a full-width comma. Duplicates are dropped in first-seen
				// order and the rest are rejoined with a trailing comma, e.g. "A，B，A" becomes
				// "A，B，".
				if (str.contains("，")) {
					String rows[] = str.split("，");
					List<String> list = new LinkedList<String>();
					for (int i = 0; i < rows.length; i++) {
						if (!list.contains(rows[i])) {
							list.add(rows[i]);
						}
					}
					String[] rowsTemp = list.toArray(new String[list.size()]);
					str = "";
					if (rowsTemp != null && rowsTemp.length > 0) {
						for (int i = 0; i < rowsTemp.length; i++) {
							str += rowsTemp[i] + "，";
						}
					}
				}
				// The last character is cut off, which removes the trailing comma, so the example
				// shows as "A，B". The shown text then becomes bean.tagRels.
				F.id(R.id.txt_label).text(str.subSequence(0, str.length() - 1));
				bean.tagRels = F.id(R.id.txt_label).getText().toString();
				if (intent == null) {
					intent = new Intent();
					intent.putExtra("amend", "amend");
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 实现可以返回上一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event is handled here, returning any recorded change; repeats from a
		// held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (intent != null) {
				setResult(1, intent);
			}
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
