/*
 * Lets the user send a friend request with a short message to the contact passed in through the
 * Intent. initView loads that contact, pre-fills the message with the current user's lastName and
 * userName, and wires the top-bar and clear buttons. Pressing the right-hand button runs addData,
 * which shows the loading dialog and posts the form through JsonTools with request code 0. The
 * reply comes back to logicFinish under that same code, which closes the dialog and picks a toast
 * from resultMap.AICODE.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证好友请求界面
 */
public class NotificationFriendActivity extends  BaseActivity implements ICallBack, View.OnClickListener{
	/**
	 * Target contact; addData reads "subjectId" from its toUserInfo JSON string and sends it as
	 * toUserId.
	 */
	private AddressBookBean bean;
	/**
	 * Shown in addData and dismissed only in logicFinish case 0.
	 */
	private LoadingDalog loadingDalog;
	private EditText edit_remark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_friend_activity);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	/**
	 * 初始化ui组件
	 */
	public void initView() {
		
		// With no "bean" extra an empty bean is used, so the field itself is never null after
		// initView.
		if (getIntent().hasExtra("bean")) {
			bean = (AddressBookBean) getIntent().getSerializableExtra("bean");
		}else {
			bean = new AddressBookBean();
		}
		
		loadingDalog=new LoadingDalog(this);
		edit_remark =(EditText) findViewById(R.id.edit_remark);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_title_name).text("验证好友");
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.public_btn_right).text("发送");
		F.id(R.id.public_btn_right).textColor(Color.parseColor("#333333"));
		F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
		F.id(R.id.btn_clear).clicked(this);
		edit_remark.setText("我是"+IMApplication.getInstance().getBaseBean().lastName+IMApplication.getInstance().getBaseBean().userName);
		// Moves the cursor to the end of the pre-filled text so typing appends to it.
		if (!TextUtils.isEmpty(edit_remark.getText().toString())) {
			edit_remark.setSelection(edit_remark.getText().toString().length());
		}
		// Hides the clear button when the field is empty and shows it otherwise; it is attached
		// after setText, so the pre-filled text does not trigger it.
		edit_remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(edit_remark.getText().toString())) {
					F.id(R.id.btn_clear).visibility(View.GONE);
				}else {
					F.id(R.id.btn_clear).visibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	public void addData() {
		loadingDalog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mAction","add");
		try {
			// If toUserInfo is not valid JSON or lacks subjectId, the exception is only printed
			// and the request is still sent without toUserId.
			map.put("toUserId",new JSONObject(bean.toUserInfo).getString("subjectId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("fromUserId",IMApplication.getInstance().getBaseBean().userID);
		// The message is read when Send is pressed, so it includes the user's edits.
		map.put("initiateMessage",F.id(R.id.edit_remark).getText().toString());
		String url = "https://app.example/console/baseInfo/friendtempMobile.do";
		// Request code 0 must match the case in logicFinish, and this activity receives the
		// callback as the ICallBack.
		JsonTools.getJsonAll(this, url, map,0);
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.public_btn_left) {
			finish();
		}else if (v.getId()==R.id.btn_clear) {
			// Clearing fires the TextWatcher, which then hides the clear button.
			F.id(R.id.edit_remark).text("");
		}else if (v.getId()==R.id.public_btn_right) {
			addData();
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				// The dialog is dismissed first so it closes even if parsing below throws; any
				// such exception is swallowed with no toast.
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					JSONObject json2 = json.getJSONObject("resultMap");
					// AICODE is compared with String.equals, so only string "1" and "0" match. "1"
					// means success and closes the screen; "0" means already friends and keeps it
					// open; anything else shows failure.
					if ("1".equals(json2.get("AICODE"))) {
						Toast.makeText(this, "发送请求成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if("0".equals(json2.get("AICODE"))) {
						Toast.makeText(this, "他已经是你的好友", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(this, "发送请求失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "发送请求失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {

			}
			break;
		}
	}
}
