/*
 * Shows a member's group, IC id, grade, recommender, superior and other-superior fields, and lets
 * the user switch them into edit mode and save them. On view creation it binds a read-only
 * TextView and an EditText for each field, hooks the host activity's right-hand title button, and
 * calls refresh, which requests the member record with action code 100. The button toggles
 * isEditable: the first press copies bean into the EditTexts, and the second writes the edits back
 * into bean and posts them with action code 101. logicFinish routes both replies by action code,
 * rebuilding bean from resultMap and filling the TextViews; a failed save rolls bean back from the
 * TextViews.
 */
package com.talrorel.comMember.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.comMember.bean.CommemberBean;
import com.talrorel.comMember.logic.CommemberLogic;
import com.palmla.university.student.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "ValidFragment" })
public class CommemberSpecialInfoUpdateFragment extends Fragment implements
		ICallBack, View.OnClickListener {

	private View v;
	private Context context;

	// Null until the first successful load; the title button does nothing while it is null, and it
	// is the source of both the edit prefill and the values sent on save.
	private CommemberBean bean;

	private String messageTypeCode;

	private List<Map<String, String>> listCode = null;
	private TextView shoptext;
	private Map<String, String> intentMap = null;

	private String orderdistributionAction = "/distribution/orderdistributionMobile.do?";

	private boolean isreply = false;

	private BroadcastReceiver mbr;

	private LoadingDalog loadingDalog;

	private LinearLayout nodata;
	private LinearLayout layout_nodata;
	private PullToRefreshLayout pullToRefreshLayout;
	// Incremented by every refresh call and never reset.
	private int firstin = 0;
	
	private Map<String, String> formMap4;
	
	private int flag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.commemberspecialinfoupdate, null);
		context = getActivity();
		initView();
		
		return v;
	}

	private void initView() {
		
		basic_txt_memberGroup = (TextView) v.findViewById(R.id.basic_txt_memberGroup);
		basic_txt_icId = (TextView) v.findViewById(R.id.basic_txt_icId);
		basic_txt_memberGradeName = (TextView) v.findViewById(R.id.basic_txt_memberGradeName);
		basic_txt_recommendUserName = (TextView) v.findViewById(R.id.basic_txt_recommendUserName);
		basic_txt_superiorUserName = (TextView) v.findViewById(R.id.basic_txt_superiorUserName);
		basic_txt_otherSuperiorUserName = (TextView) v.findViewById(R.id.basic_txt_otherSuperiorUserName);
		
		basic_edit_memberGroup = (EditText) v.findViewById(R.id.basic_edit_memberGroup);
		basic_edit_icId = (EditText) v.findViewById(R.id.basic_edit_icId);
		basic_edit_memberGradeName = (EditText) v.findViewById(R.id.basic_edit_memberGradeName);
		basic_edit_recommendUserName = (EditText) v.findViewById(R.id.basic_edit_recommendUserName);
		basic_edit_superiorUserName = (EditText) v.findViewById(R.id.basic_edit_superiorUserName);
		basic_edit_otherSuperiorUserName = (EditText) v.findViewById(R.id.basic_edit_otherSuperiorUserName);
		// The button lives in the host activity's layout, not in v, so it is looked up through
		// getActivity(); a host without public_btn_right makes this line throw a
		// NullPointerException.
		getActivity().findViewById(com.bottom.frame.R.id.public_btn_right).setOnClickListener(this);
																		
		loadingDalog = new LoadingDalog(context);
		// Called during view creation, so the first request is sent before onCreateView returns,
		// while firstin is still 0.
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initPaging(JSONObject obj) throws JSONException {

	}

	public void refresh() {
		loadingDalog.setMassage("正在加载中，请稍后...");
		// the loading dialog is only shown from the second load on
		if (firstin != 0) {
			loadingDalog.show();
		}
		firstin++;
		Map<String, String> formMap = new HashMap<String, String>();
		// The logged-in user's id is the subject; the reply arrives in logicFinish under action
		// 100.
		formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, "https://www.campus-app.example/console/comMember/commemberMobile.do?mAction=view", formMap,
				100);
	}

	private EditText basic_edit_icId;
	private TextView basic_txt_memberGroup;
	private TextView basic_txt_icId;
	private TextView basic_txt_memberGradeName;
	private TextView basic_txt_recommendUserName;
	private TextView basic_txt_superiorUserName;
	private TextView basic_txt_otherSuperiorUserName;
	private EditText basic_edit_memberGroup;
	private EditText basic_edit_memberGradeName;
	private EditText basic_edit_recommendUserName;
	private EditText basic_edit_superiorUserName;
	private EditText basic_edit_otherSuperiorUserName;
	// False means the TextViews are visible and the next press enters edit mode; true means the
	// EditTexts are visible and the next press saves.
	boolean isEditable = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_right:
			
			// Until a load has produced bean there is nothing to prefill or save, so the press is
			// ignored.
			if (bean == null) {
				break;
			}
			if(!isEditable){
				basic_txt_memberGroup.setVisibility(View.GONE);
				basic_txt_icId.setVisibility(View.GONE);
				basic_txt_memberGradeName.setVisibility(View.GONE);
				basic_txt_recommendUserName.setVisibility(View.GONE);
				basic_txt_superiorUserName.setVisibility(View.GONE);
				basic_txt_otherSuperiorUserName.setVisibility(View.GONE);
				
				basic_edit_memberGroup.setVisibility(View.VISIBLE);
				basic_edit_icId.setVisibility(View.VISIBLE);
				basic_edit_memberGradeName.setVisibility(View.VISIBLE);
				basic_edit_recommendUserName.setVisibility(View.VISIBLE);
				basic_edit_superiorUserName.setVisibility(View.VISIBLE);
				basic_edit_otherSuperiorUserName.setVisibility(View.VISIBLE);
				
				// Prefills from bean rather than from the TextViews, so a rolled-back bean after a
				// failed save is what the user sees next time.
				basic_edit_memberGroup.setText(bean.memberGroupName);
				basic_edit_icId.setText(bean.icId);
				basic_edit_memberGradeName.setText(bean.memberGradeName);
				basic_edit_recommendUserName.setText(bean.recommendUserName);
				basic_edit_superiorUserName.setText(bean.superiorUserName);
				basic_edit_otherSuperiorUserName.setText(bean.otherSuperiorUserName);
				

				Button button = ((Button) getActivity().findViewById(
						com.bottom.frame.R.id.public_btn_right));
				button.setText("保存");
				
				isEditable =true;

				
			}else{

				// Save branch: the edits are copied into bean so they go out in formMap, while the
				// TextViews still hold the last loaded values, which logicFinish uses to roll bean
				// back if the save fails.
				Map<String, String> formMap = new HashMap<String, String>();
				formMap.put("mAction", "update");
				formMap.put("subjectId", IMApplication.getInstance()
						.getBaseBean().userID);
				
				// These two values are constants and are sent with every update, whatever the
				// member's own data.
				formMap.put("genderCode", "M");
				formMap.put("birthday", "2015-1-1");
				
				bean.memberGroupName = basic_edit_memberGroup.getText().toString();
				bean.icId = basic_edit_icId.getText().toString();
				bean.memberGradeName = basic_edit_memberGradeName.getText().toString();
				bean.recommendUserName = basic_edit_recommendUserName.getText().toString();
				bean.superiorUserName = basic_edit_superiorUserName.getText().toString();
				bean.otherSuperiorUserName = basic_edit_otherSuperiorUserName.getText().toString();
				
				formMap.put("memberGroupName", bean.memberGroupName);
				formMap.put("icId", bean.icId);
				formMap.put("memberGradeName", bean.memberGradeName);
				formMap.put("recommendUserName", bean.recommendUserName);
				formMap.put("superiorUserName", bean.superiorUserName);
				formMap.put("otherSuperiorUserName", bean.otherSuperiorUserName);
				
				loadingDalog.setMassage("正在更新，请稍后...");
				loadingDalog.show();
				// The reply is handled in logicFinish under action 101.
				JsonTools.getJsonAll(this,
						"https://www.campus-app.example/console/comMember/commemberMobile.do?",
						formMap, 101);

				// The screen returns to read-only mode at once, before the server replies; the
				// TextViews keep the pre-edit values until a successful 101 reply rewrites them.
				Button button = ((Button) getActivity().findViewById(
						com.bottom.frame.R.id.public_btn_right));
				button.setText("编辑");
				
				isEditable =false;

				basic_txt_memberGroup.setVisibility(View.VISIBLE);
				basic_txt_icId.setVisibility(View.VISIBLE);
				basic_txt_memberGradeName.setVisibility(View.VISIBLE);
				basic_txt_recommendUserName.setVisibility(View.VISIBLE);
				basic_txt_superiorUserName.setVisibility(View.VISIBLE);
				basic_txt_otherSuperiorUserName.setVisibility(View.VISIBLE);
				
				basic_edit_memberGroup.setVisibility(View.GONE);
				basic_edit_icId.setVisibility(View.GONE);
				basic_edit_memberGradeName.setVisibility(View.GONE);
				basic_edit_recommendUserName.setVisibility(View.GONE);
				basic_edit_superiorUserName.setVisibility(View.GONE);
				basic_edit_otherSuperiorUserName.setVisibility(View.GONE);
				
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 100:
			try {

				// Dismissed before any parsing, so the dialog closes even when the reply is
				// unusable.
				loadingDalog.dismiss();
				// The cast assumes a JSONObject; any other non-null result throws
				// ClassCastException, which the catch below logs, leaving bean and the TextViews
				// unchanged.
				if (result != null && ((JSONObject) result).get("resultMap") instanceof JSONObject) {
					JSONObject obj=((JSONObject) ((JSONObject) result).get("resultMap"));
					bean = CommemberLogic.json2bean(obj);
					basic_txt_memberGroup.setText(bean.memberGroupName);
					basic_txt_icId.setText(bean.icId);
					basic_txt_memberGradeName.setText(bean.memberGradeName);
					basic_txt_recommendUserName.setText(bean.recommendUserName);
					basic_txt_superiorUserName.setText(bean.superiorUserName);
					basic_txt_otherSuperiorUserName.setText(bean.otherSuperiorUserName);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 101:
			// Stays false when result is null, has no JSONObject resultMap, or parsing throws.
			boolean updated = false;
			try {

				loadingDalog.dismiss();
				if (result != null && ((JSONObject) result).get("resultMap") instanceof JSONObject) {
					JSONObject obj=((JSONObject) ((JSONObject) result).get("resultMap"));
					bean = CommemberLogic.json2bean(obj);
					basic_txt_memberGroup.setText(bean.memberGroupName);
					basic_txt_icId.setText(bean.icId);
					basic_txt_memberGradeName.setText(bean.memberGradeName);
					basic_txt_recommendUserName.setText(bean.recommendUserName);
					basic_txt_superiorUserName.setText(bean.superiorUserName);
					basic_txt_otherSuperiorUserName.setText(bean.otherSuperiorUserName);
					updated = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Worked case: icId loaded as "A1" and saved as "B2", and the reply has no resultMap;
			// bean.icId is reset from the TextView to "A1" and a failure toast is shown.
			if (!updated) {
				bean.memberGroupName = basic_txt_memberGroup.getText().toString();
				bean.icId = basic_txt_icId.getText().toString();
				bean.memberGradeName = basic_txt_memberGradeName.getText().toString();
				bean.recommendUserName = basic_txt_recommendUserName.getText().toString();
				bean.superiorUserName = basic_txt_superiorUserName.getText().toString();
				bean.otherSuperiorUserName = basic_txt_otherSuperiorUserName.getText().toString();
				Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
			}
			break;

		}

	}

}
