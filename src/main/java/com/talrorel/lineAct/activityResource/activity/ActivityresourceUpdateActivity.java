/*
 * Edits the read count of one activity resource and sends it to the server as an update request.
 * onCreate builds the page, then setDate fills the count field from the map passed in the starting
 * Intent. commit later reads the record id from that same map and sends the request through
 * JsonTools, using the pressed button's id as the action code. logicFinish receives the reply
 * under that code.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.lineAct.activityResource.bean.ActivityresourceSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Desp 活动资源修改页
 *
 */
public class ActivityresourceUpdateActivity extends BaseActivity implements View.OnClickListener,ICallBack {


	private LayoutInflater inflater = null;

	private LoadingDalog loadingDalog;

	/**
	 * The record being edited, taken from the Intent extra "formMap". It must be non-null by the
	 * time commit runs, because commit reads its "id" key.
	 */
	private Map<String,String> formMap;

	private String id;

	private Dialog dialogUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityresource_update);
		initView();
		// The launching Intent must carry a Serializable map under "formMap", since setDate calls
		// get on it without a null check.
		setDate();
	}

	private void initView(){
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDalog = new LoadingDalog(this);
		F.id(com.bottom.frame.R.id.submit_but).clicked(this);
		F.id(R.id.but_del_readNum).clicked(this);
		F.id(R.id.but_add_readNum).clicked(this);
		// The back button's clicks go to onClick, which closes the page without sending anything.
		this.findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
	}

	/**
	 * 提交更改
	 * @param v
	 */
	public void commit(View v) {
		// Request parameters are the trimmed count text, the signed-in user from the application's
		// base bean, the record id from formMap, and mAction set to "update", the same value as
		// ActivityresourceSettingBean.update.
		Map<String,String> map = new HashMap<>();
		map.put("readNum",F.id(R.id.edit_readNum).getText().toString().trim());
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("id", formMap.get("id"));
		map.put("mAction","update");

		// The loading dialog shown here is dismissed in logicFinish when the reply is a JSONObject
		// or a String.
		loadingDalog.show();
		// v.getId() is the submit button's id. It comes back as the action argument of
		// logicFinish, which switches on it.
		JsonTools.getJsonInfo(this, ActivityresourceSettingBean.url, map, v.getId());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.bottom.frame.R.id.submit_but:
				commit(v);
				break;
			case com.bottom.frame.R.id.public_btn_left:
				ActivityresourceUpdateActivity.this.finish();
				break;
			case R.id.but_del_readNum:
				// The minus and plus buttons both call ActivityresourceAddActivity.changeReadNum,
				// with steps of -1 and +1.
				ActivityresourceAddActivity.changeReadNum(F, -1);
				break;
			case R.id.but_add_readNum:
				ActivityresourceAddActivity.changeReadNum(F, 1);
				break;
		}
	}

	@Override
	public void logicFinish(Object obj, int action) {
		switch (action){
			case com.bottom.frame.R.id.submit_but:
				try {
					// A JSONObject reply is handled as success, and its content is not read.
					if (obj != null && (obj instanceof JSONObject)) {
						JSONObject jsonObj = (JSONObject) obj;
						loadingDalog.dismiss();
						U.Toast(ActivityresourceUpdateActivity.this,"新增成功");

					}else if (obj != null && (obj instanceof String)) {
						loadingDalog.dismiss();
						U.Toast(ActivityresourceUpdateActivity.this, (String) obj);
					}
				}catch (Exception e){

				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**  取值set到界面显示 */
	private void setDate(){
		formMap = (Map<String, String>) getIntent().getSerializableExtra("formMap");
		F.id(R.id.edit_readNum).text(ShowHtmlForTextView.stringIsNull(formMap.get("readNum")));

	}


	/**
	 * 获取枚举对应描述
	 */
	private Map<String,String> getCode(List<Map<String,String>> listCode,String codeId){

		// Scans the list in order and returns the first map whose "codeId" equals codeId. It
		// returns null when either argument is null or nothing matches.
		if(listCode != null && codeId != null ){
			for(int i=0;i<listCode.size();i++){
				if(codeId.equals(listCode.get(i).get("codeId"))){
					return listCode.get(i);
				}
			}
		}
		return null;
	}
}
