/*
 * Screen for writing a comment on an entity whose type and id arrive as intent extras. onCreate
 * builds the view and reads the extras. onClick checks the text, shows a loading dialog and calls
 * reviews, which posts the form with request code 0. logicFinish handles action 0: it dismisses
 * the dialog, then on a JSONObject it shows a toast, sends a broadcast chosen by entityType and
 * closes the screen. A String result is shown as a toast instead.
 */
package com.solreza.dev.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditActivity extends BaseActivity implements ICallBack {

	/**
	 * Both stay null if the launching intent lacks these extras, and reviews then puts null values
	 * into the form.
	 */
	private String entityType = null, entityId = null;
	
	 /**
     * 对话框工具类
     */
    LoadingDalog loading = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	private void initView() {
		setContentView(R.layout.activity_editting);
		initTopView();
	}

	private void initTopView() {
		F.id(R.id.public_title_name).text("写评论");
		F.id(R.id.public_btn_left).clicked(this);

		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_btn_right).background(0);
		F.id(R.id.public_btn_right).text("发布");
		F.id(R.id.public_btn_right).textColorId(R.color.blood);
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		
		Intent i=getIntent();
		entityType=i.getStringExtra("entityType");
		entityId=i.getStringExtra("entityId");
		// Created here so that onClick can show it before the request and logicFinish can dismiss
		// it afterwards.
		loading=new LoadingDalog(EditActivity.this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		} else if (v.getId() == R.id.public_btn_right) {
			String tk = F.id(R.id.eidt_content).getText().toString().trim();
			// Text that is only whitespace trims to empty, so it shows the hint toast instead of
			// being posted.
			if (tk != null && tk.length() > 0) {
				loading.show();
				reviews(tk,v.getId());
			} else {
				U.Toast(EditActivity.this, getResources().getString(R.string.system_content_hit));
			}
		}
	}

	private void reviews(String tk,int viewId) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("content",tk);
		formMap.put("mAction", "add");
		formMap.put("entityType",entityType);
		formMap.put("userName", IMApplication.getInstance().getBaseBean().userName);
		formMap.put("entityId",entityId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Request code 0 ties this response to case 0 in logicFinish.
		JsonTools.getJsonInfo(EditActivity.this, Setting.replyUrl, formMap, 0);
	}

	/**
	 * 网络访问的回调方法
	 */
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			loading.dismiss();
			// A null result only closes the dialog, and the screen stays open with the typed text.
			if(result==null){
				return ;
			}else if(result!=null&&result instanceof JSONObject){
				// entityType picks both the toast text and the broadcast action.
				// "supervisionfruit" sends "com.fruite_reply", and any other type, including null,
				// sends "com.repely_action".
				if("supervisionfruit".equals(entityType)){
					U.Toast(EditActivity.this, "回复成功");
					Intent intent = new Intent();
			        intent.setAction("com.fruite_reply");
			        sendBroadcast(intent);
				}else{
					U.Toast(EditActivity.this, "点评成功");
					Intent intent = new Intent();
			        intent.setAction("com.repely_action");
			        sendBroadcast(intent);
				}
				finish();
			}else if(result!=null&&result instanceof String){
				U.Toast( EditActivity.this, (String)result);
			}
			break;
		case 1:
			break;
		}
	}
}
