/*
 * Lets the user find a family group by its number or by scanning a code, then hands the group id
 * to the join screens. setDate sends the typed number with mAction viewList. logicFinish takes the
 * first match, keeps its familyGroupId and shows its name, number and avatar in the info panel.
 * The apply button and taps on the panel open FamilygroupJoinActivity with that id. A scan result
 * instead finishes this screen and opens FamilygroupJoinZxingActivity with the scanned string as
 * the id.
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
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilygroupJoinSeekActivity extends BaseActivity implements ICallBack {
	/**
	 * Request code passed to startActivityForResult for the scanner and matched in
	 * onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private CircleImageView img_head;
	private LoadingDalog loadingDalog;
	private Map<String, String> mapData;
	/**
	 * Id of the last group found, which the apply and panel handlers check. It is empty before a
	 * search and after a failed one.
	 */
	private String familyGroupId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.familygroup_seek);

		/**
		 * 无网络状态
		 */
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
		case R.id.public_btn_right:
			Intent intent = new Intent();
			intent.setClass(FamilygroupJoinSeekActivity.this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.btn_apply_for:// 申请加入
			// Without a found group, apply shows a toast, while the panel case below ignores the
			// tap silently.
			if (familyGroupId == null || familyGroupId.equals("")) {
				Toast.makeText(this, "请先搜索家庭组", Toast.LENGTH_LONG).show();
			} else {
				Intent it = new Intent(FamilygroupJoinSeekActivity.this, FamilygroupJoinActivity.class);
				it.putExtra("familyGroupId", familyGroupId);
				startActivity(it);
			}
			break;
		case R.id.rl_information:// 进入详情
			if (familyGroupId == null || familyGroupId.equals("")) {
			} else {
				Intent it = new Intent(FamilygroupJoinSeekActivity.this, FamilygroupJoinActivity.class);
				it.putExtra("familyGroupId", familyGroupId);
				startActivity(it);
			}
			break;
		case R.id.btn_seek:
			setDate();
			break;
		}
	}

	public void initView() {
		img_head = (CircleImageView) findViewById(R.id.img_head);

		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("加入家庭");
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.btn_seek).clicked(this);
		F.id(R.id.public_btn_right).background(R.drawable.familygroup_zxing);
		F.id(R.id.btn_apply_for).clicked(this);

		loadingDalog = new LoadingDalog(this);
	}

	public void setDate() {
		// The typed text is trimmed, and an empty result is still sent as the search key.
		String academy = F.id(R.id.edit_seek).getText().toString().trim();
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		// Unlike the other requests in these screens, no userId is added.
		formMap.put("familyGroupNums", academy);

		JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The scanned text is read from the extras under the key "result".
				Bundle bundle = data.getExtras();
				// This screen finishes before the scan-based join screen starts, so going back
				// from there does not return here.
				finish();
				Intent it = new Intent(FamilygroupJoinSeekActivity.this, FamilygroupJoinZxingActivity.class);
				it.putExtra("familyGroupId", bundle.getString("result"));
				startActivity(it);
			}
			break;
		}
	}

	@Override
	public void logicFinish(Object obj, int actionCode) {
		switch (actionCode) {
		case 0:
			try {
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					// The panel becomes visible and clickable only once a reply object arrives.
					F.id(R.id.rl_information).visibility(View.VISIBLE);
					F.id(R.id.rl_information).clicked(this);
					JSONObject jsob = (JSONObject) obj;
					JSONArray pictureArray = jsob.getJSONArray("viewList");
					// Only the first match is used. If viewList is empty, getJSONObject(0) throws,
					// and the catch clears familyGroupId and hides the info panel.
					JSONObject rt = pictureArray.getJSONObject(0);

					mapData = JsonTools.jsonToMap(rt);

					// Stored before the labels are set, so a later exception in this block still
					// clears it in the catch.
					familyGroupId = ShowHtmlForTextView.stringIsNull(mapData.get("familyGroupId"));

					// 家庭组名
					String familyGroupName = mapData.get("familyGroupName");
					if (familyGroupName != null && !familyGroupName.equals("")) {
						F.id(R.id.txt_family_group_name)
								.text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(familyGroupName)));
					}

					String familyGroupNums = mapData.get("familyGroupNums");
					if (familyGroupNums != null && !familyGroupNums.equals("")) {
						F.id(R.id.txt_no)
								.text("#" + Html.fromHtml(ShowHtmlForTextView.stringIsNull(familyGroupNums)));
					}

					String imagePathFull = ShowHtmlForTextView.stringIsNull(mapData.get("imagePathFull"));
					// A missing or empty path shows the default avatar; otherwise the path is
					// URL-decoded and then loaded.
					if (imagePathFull == null || "".equals(imagePathFull)) {
						F.id(img_head).image(R.drawable.default_avatar);
					} else {
						imagePathFull = HtmlUtil.urlDecoder(imagePathFull);
						F.id(img_head).image(imagePathFull, CommonTools.getImageOptions());
					}
				} else if (obj != null && obj instanceof String) {
					// A string reply only shows a toast and leaves the id and panel from any
					// earlier search.
					U.Toast(this, (String) obj);
				}
			} catch (Exception e) {
				// Any failure resets the search result, so apply once more asks for a search
				// first.
				familyGroupId = "";
				F.id(R.id.rl_information).visibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
