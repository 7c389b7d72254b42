/*
 * Shows one family group's details and sends a join request with a verification code. initView
 * calls setDate, which fetches the group with mAction view under action code 0; the id comes from
 * the familyGroupId extra or else from entityId. commit sends the join request under action code
 * 1. logicFinish fills the labels for code 0, and for a successful code-1 reply it closes the
 * join-related screens and opens the group's detail screen.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;
import com.solreza.dev.controlSet.familyGroup.logic.SecurityPasswordEditText;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FamilygroupJoinActivity extends BaseActivity implements ICallBack {
	private LoadingDalog loadingDalog;
	private SecurityPasswordEditText edit_verification;
	private Map<String, String> mapData;
	/**
	 * Empty until setDate reads an extra; with neither extra, the requests carry an empty id.
	 */
	private String familyGroupId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.familygroup_join);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.public_btn_left:
			finish();
			break;
		case R.id.btn_join:// 申请加入
			commit();
			break;
		}
	}

	public void initView() {
		edit_verification = (SecurityPasswordEditText) findViewById(R.id.edit_verification);

		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("加入家庭");
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.btn_join).clicked(this);

		loadingDalog = new LoadingDalog(this);
		// setDate shows loadingDalog first, so it runs only after the dialog is created.
		setDate();
	}

	private void setDate() {
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		// familyGroupId takes precedence when both extras are present.
		if (intent.hasExtra("familyGroupId")) {
			familyGroupId = intent.getStringExtra("familyGroupId");
		} else if (intent.hasExtra("entityId")) {
			familyGroupId = intent.getStringExtra("entityId");
		}

		formMap.put("familyGroupId", familyGroupId);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 0);
	}

	// 加入
	public void commit() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mAction", "add");
		// The code must be at least four characters. Example: "123" shows the toast and returns
		// before the dialog is shown or any request is sent.
		if (edit_verification.getInputnumber() != null && edit_verification.getInputnumber().length() >= 4) {
			map.put("joinVerify", edit_verification.getInputnumber());
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		} else {
			Toast.makeText(FamilygroupJoinActivity.this, "请输入家庭验证码", Toast.LENGTH_LONG).show();
			return;
		}
		map.put("familyGroupId", familyGroupId);
		loadingDalog.show();
		String loginUrl = "https://www.eduportal.example/console/familyGroup/familymemberMobile.do";
		// Goes to the member endpoint, unlike setDate, and its reply comes back under action code
		// 1.
		JsonTools.getJsonAll(this, loginUrl, map, 1);
	}

	@Override
	public void logicFinish(Object obj, int actionCode) {
		switch (actionCode) {
		case 0:
			// Each label is set only when its field is non-empty, and any exception in this branch
			// is swallowed without a message.
			try {
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject rt = (JSONObject) obj;

					mapData = JsonTools.jsonToMap(rt);
					// 用户名
					String userName = mapData.get("userName");
					if (userName != null && !userName.equals("")) {
						F.id(R.id.txt_found).text(ShowHtmlForTextView.stringIsNull(userName));
					}

					// 家庭组名
					String familyGroupName = mapData.get("familyGroupName");
					if (familyGroupName != null && !familyGroupName.equals("")) {
						F.id(R.id.txt_family_group_name).text(Html.fromHtml(familyGroupName));
					}

					String familyGroupNums = mapData.get("familyGroupNums");
					if (familyGroupNums != null && !familyGroupNums.equals("")) {
						// Concatenating with "#" turns the Spanned from Html.fromHtml into plain
						// text.
						F.id(R.id.txt_no).text("#" + Html.fromHtml(familyGroupNums));
					}

					String describe = mapData.get("describe");
					if (describe != null && !describe.equals("")) {
						F.id(R.id.txt_describe).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(describe)));
					}
				} else if (obj != null && obj instanceof String) {
					U.Toast(this, (String) obj);
				}
			} catch (Exception e) {
			}
			break;
		case 1:// 加入家庭
			try {
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject rt = (JSONObject) obj;
					// resultMap must exist and carry an integer AICODE; otherwise the exception
					// lands in the catch, which shows the failure toast.
					JSONObject resultMap = rt.getJSONObject("resultMap");
					if (1 == resultMap.getInt("AICODE")) {

						// On success, the screens of the join flow are closed by class name, this
						// one included, before the detail screen is opened.
						colseActivity("com.solreza.dev.controlSet.familyGroup.activity.FamilygroupHomeActivity");
						colseActivity("com.solreza.dev.controlSet.familyGroup.activity.FamilygroupJoinActivity");
						colseActivity("com.solreza.dev.controlSet.familyGroup.activity.FamilygroupJoinSeekActivity");
						colseActivity("com.solreza.dev.controlSet.familyGroup.activity.FamilygroupJoinZxingActivity");

						// A detail screen already held in the static instance field is finished
						// before a new one is started for this group id.
						if (FamilygroupQueryFramtActivity.instance != null) {
							FamilygroupQueryFramtActivity.instance.finish();
						}

						Intent intent = new Intent(FamilygroupJoinActivity.this, FamilygroupQueryFramtActivity.class);

						intent.putExtra("familyGroupId", familyGroupId);
						startActivity(intent);
						U.Toast(this, "申请成功");
					} else {
						// Otherwise the server's reInfos text is shown and the screen stays open.
						Toast.makeText(FamilygroupJoinActivity.this, resultMap.getString("reInfos"), Toast.LENGTH_LONG)
								.show();
					}
				} else if (obj != null && obj instanceof String) {
					U.Toast(this, (String) obj);
				}
			} catch (Exception e) {
				// Covers missing keys and wrong value types in the reply.
				U.Toast(this, "申请失败");
			}
			break;

		default:
			break;
		}
	}
}
