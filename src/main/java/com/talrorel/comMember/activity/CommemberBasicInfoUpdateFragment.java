/*
 * Loads the user's profile into four edit fields when the view is created and sends the edited
 * values back on save. Both requests go to CommemberSettingBean.url with the user ID from
 * IMApplication. logicFinish handles both answers the same way, refilling the fields from
 * resultMap through CommemberLogic.json2bean. The loading dialog is shown only for the save but is
 * dismissed after every answer.
 */
package com.talrorel.comMember.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.comMember.bean.CommemberBean;
import com.talrorel.comMember.bean.CommemberSettingBean;
import com.talrorel.comMember.logic.CommemberLogic;
import com.palmla.university.student.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员基本资料：载入当前用户的姓名、昵称、电话、邮箱，改后保存（mAction=update），
 * 服务器答复的资料再显示出来。
 */
public class CommemberBasicInfoUpdateFragment extends Fragment implements
		ICallBack, View.OnClickListener {

	private View v;
	private LoadingDalog loadingDalog;
	private EditText basic_edit_fullname;
	private EditText basic_edit_nickname;
	private EditText basic_edit_tel;
	private EditText basic_edit_email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters from XML are not applied.
		v = inflater.inflate(R.layout.commemberbasicinfoupdate, null);
		basic_edit_fullname = (EditText) v.findViewById(R.id.basic_edit_fullname);
		basic_edit_nickname = (EditText) v.findViewById(R.id.basic_edit_nickname);
		basic_edit_tel = (EditText) v.findViewById(R.id.basic_edit_tel);
		basic_edit_email = (EditText) v.findViewById(R.id.basic_edit_email);
		v.findViewById(R.id.basic_btn_save).setOnClickListener(this);
		loadingDalog = new LoadingDalog(getActivity());
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "view");
		formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
		// Action 100 is the load; the fields stay empty until its answer arrives.
		JsonTools.getJsonAll(this, CommemberSettingBean.url, formMap, 100);
		return v;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.basic_btn_save) {
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("mAction", "update");
			formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
			// The fields are sent as typed, empty ones included, with no checking here.
			formMap.put("fullname", basic_edit_fullname.getText().toString());
			formMap.put("nickname", basic_edit_nickname.getText().toString());
			formMap.put("tel", basic_edit_tel.getText().toString());
			formMap.put("email", basic_edit_email.getText().toString());
			loadingDalog.setMassage("正在更新，请稍后...");
			loadingDalog.show();
			JsonTools.getJsonAll(this, CommemberSettingBean.url, formMap, 101);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		// 100 载入、101 保存，两者都以 resultMap 中的资料刷新显示
		loadingDalog.dismiss();
		try {
			if (result instanceof JSONObject
					&& ((JSONObject) result).get("resultMap") instanceof JSONObject) {
				CommemberBean bean = CommemberLogic.json2bean(((JSONObject) result)
						.getJSONObject("resultMap"));
				basic_edit_fullname.setText(bean.fullname);
				basic_edit_nickname.setText(bean.nickname);
				basic_edit_tel.setText(bean.tel);
				basic_edit_email.setText(bean.email);
			}
		} catch (Exception e) {
			// A failure while reading the answer or filling the fields is printed, and the fields
			// keep what they had.
			e.printStackTrace();
		}
	}
}
