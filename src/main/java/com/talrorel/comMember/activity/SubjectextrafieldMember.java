/*
 * Shows a member-center summary screen: onCreate sets up the title bar and loading dialog, then
 * setDate requests the member record for the subjectId or entityId passed in the Intent, under
 * action code 0. setDate also runs from every onResume, so on first launch the record is requested
 * twice, once from onCreate and once from onResume. logicFinish fills the name, type, grade,
 * number and group from resultMap and loads the avatar from the Intent's headPicture extra.
 * Tapping the avatar opens CommemberInfoUpdateFragmentActivity, and the left title button closes
 * the screen.
 */
package com.talrorel.comMember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.logic.CommonTools;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.comMember.bean.CommemberSettingBean;
import com.talrorel.comMember.logic.CircleProgressView;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectextrafieldMember extends BaseActivity implements
		View.OnClickListener, ICallBack {
	private LoadingDalog loadingDalog;//等待对话框
	private CircleProgressView circleProgressView;
	private String subjectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjectextrafield_member);

		onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
		setDate();
	}

	public void initView() {

		loadingDalog = new LoadingDalog(this);
		circleProgressView = (CircleProgressView) findViewById(R.id.image_circle);
		
		F.id(com.bottom.frame.R.id.public_title_name).text("会员中心");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(R.id.personal_avatar_image).clicked(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == com.bottom.frame.R.id.public_btn_left) {
			finish();
		}
		if (v.getId() == R.id.personal_avatar_image) {
			Intent intent = new Intent();
			intent.putExtra("flg", 0);
			intent.setClass(this, CommemberInfoUpdateFragmentActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
			case 0:
				try {
					loadingDalog.dismiss(); // 进度条消失
					// A null or non-JSONObject result skips the field fill, so the screen keeps
					// whatever it showed before.
					if (result != null && result instanceof JSONObject) {
		                    JSONObject json = (JSONObject) result;
		                    // getJSONObject and getString throw JSONException on a missing key;
		                    // the catch logs it, and every field after the failing one is left
		                    // unfilled.
		                    JSONObject resultMap = json.getJSONObject("resultMap");
								F.id(com.example.bssframe.R.id.txt_name).text("Hi,"+resultMap.getString("fullname"));	//名称
								String magePath = "";
								// The avatar path comes from the launching Intent, not from the
								// reply; an absent or empty headPicture leaves the current image
								// in place.
								if(getIntent().hasExtra("headPicture")){
									magePath = getIntent().getStringExtra("headPicture");
								}
								if(magePath!=null && !magePath.equals("")){
									F.id(R.id.personal_avatar_image).image(magePath,CommonTools.getImageOptions());									
								}
								F.id(R.id.txt_type).text(resultMap.getString("memberTypeName"));	//会员类型
								F.id(R.id.txt_grade).text(resultMap.getString("memberGradeName"));	//会员等级
								F.id(R.id.txt_member_num).text(resultMap.getString("memberNum"));	//档案编号
								F.id(R.id.txt_group).text(resultMap.getString("memberGroupName"));	//会员组
								// The progress value is fixed and does not depend on the reply.
								circleProgressView.setProgress(60);
								break;
		                }
		                if (result != null) {
		                    boolean msg = result instanceof String;
		                }
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		            break;
				default:
					break;
		}
	}

	private void setDate() {
		loadingDalog.show();//开始显示进度条
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		// subjectId wins when both extras are present; with neither, the field keeps its earlier
		// value, which is null on the first call, and that value is sent.
		if (intent.hasExtra("subjectId")) {
			subjectId = intent.getStringExtra("subjectId");
		} else if (intent.hasExtra("entityId")) {
			subjectId = intent.getStringExtra("entityId");
		}

		formMap.put("subjectId", subjectId);
		formMap.put("mAction", "view");
		JsonTools.getJsonAll(this, CommemberSettingBean.url, formMap, 0);//调取公共接口访问的异步方法--用户信息
	}

	@Override
	protected void onResume() {
		// Requests the record on every resume, so returning from the update screen opened by the
		// avatar fetches it again.
		setDate();
		super.onResume();
	}

}
