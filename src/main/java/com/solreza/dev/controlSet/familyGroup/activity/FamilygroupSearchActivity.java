/*
 * Builds a family group search form with text fields for group name, number and user name, plus a
 * join-type picker whose options come from a code list request. initView picks how many options
 * fit on a row from the screen width and sends that request with R.id.edit_search_joinTypeCode as
 * its action code. logicFinish turns the reply into maps and draws them with setUijoinTypeCode.
 * Tapping an option redraws the picker with it highlighted and stores its code, and the search
 * button passes the filled-in filters to FamilygroupIndexActivity.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;

import fay.frame.service.S;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家教儿群组查询
 * 
 */
public class FamilygroupSearchActivity extends BaseActivity implements View.OnClickListener, ICallBack {

	private LayoutInflater inflater = null;
	/**
	 * Defaults to 3; initView lowers it to 2 below 520 pixels of screen width and raises it to 4
	 * above 1150, so a width of 1080 keeps 3.
	 */
	private int widthItem = 3;// 每一行显示个数

	/**
	 * Empty means no join-type filter; it holds the codeId of the option last tapped.
	 */
	private String joinTypeCode = "";
	private LinearLayout joinTypeCodeView = null;
	private List<Map<String, String>> listjoinTypeCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familygroup_search);
		// 网络状态提示条
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	private void initView() {
		// 计算屏幕有多少个模块
		if (S.DisplayService.screenWidth < 520) {// 2个
			widthItem = 2;
		} else if (S.DisplayService.screenWidth > 1150) {// 4个
			widthItem = 4;
		}
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		F.id(R.id.public_title_name).text("查询");
		findViewById(R.id.search_but).setOnClickListener(this);
		findViewById(R.id.public_btn_left).setOnClickListener(this);

		joinTypeCodeView = (LinearLayout) findViewById(R.id.edit_search_joinTypeCode);
		String urljoinTypeCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=joinType";
		// The reply reaches logicFinish with this view id as the action code.
		JsonTools.getJson24H(this, urljoinTypeCode, null,R.id.edit_search_joinTypeCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_but) {
			// Only non-empty fields are put into the map, so the next screen sees just the filters
			// the user filled in.
			Map<String, Object> formMap = new HashMap<String, Object>();
			if (!TextUtils.isEmpty(F.id(R.id.edit_search_familyGroupName).getText().toString())) {
				formMap.put("familyGroupName", F.id(R.id.edit_search_familyGroupName).getText()
						.toString());
			}
			if (!TextUtils.isEmpty(F.id(R.id.edit_search_familyGroupNums).getText().toString())) {
				formMap.put("familyGroupNums", F.id(R.id.edit_search_familyGroupNums).getText()
						.toString());
			}
			if (!TextUtils.isEmpty(joinTypeCode)) {
				formMap.put("joinTypeCode", joinTypeCode);
			}
			if (!TextUtils.isEmpty(F.id(R.id.edit_search_userName).getText().toString())) {
				formMap.put("userName",
						F.id(R.id.edit_search_userName).getText().toString());
			}
			// 点击进入查询结果
			Intent intent = new Intent(this, FamilygroupIndexActivity.class);
			if (formMap != null && formMap.size() > 0) {
				// The map goes along as the formMap extra only when at least one filter is set; a
				// HashMap can be passed as Serializable.
				intent.putExtra("formMap", (Serializable) formMap);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}

	@Override
	public void logicFinish(Object result,int action) {
		try {
			// The reply must carry a top-level viewList array; an empty array leaves the picker
			// blank, and any exception while reading it shows a load-failure toast.
			if (action == R.id.edit_search_joinTypeCode) {
				JSONObject jsonjoinTypeCode = (JSONObject) result;
				JSONArray arrayjoinTypeCode = jsonjoinTypeCode.getJSONArray("viewList");
				if (arrayjoinTypeCode != null && arrayjoinTypeCode.length() > 0) {
					listjoinTypeCode = JsonTools.arrayToLsit(arrayjoinTypeCode);
					// -1 matches no index, so no option starts highlighted.
					setUijoinTypeCode(-1);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "加入方式加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 设置视图
	@SuppressWarnings("deprecation")
	private void setUijoinTypeCode(int index) {
		// Starts a new row every widthItem options, e.g. with widthItem 3 and 7 codes, rows start
		// at 0, 3 and 6, holding 3, 3 and 1 buttons.
		int length = listjoinTypeCode.size();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		LinearLayout linearLine = null;
		for (int i = 0; i < length; i++) {
			Map<String, String> mapCode = listjoinTypeCode.get(i);
			// 每一行显示固定个数
			if (i % widthItem == 0) {
				linearLine = new LinearLayout(FamilygroupSearchActivity.this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				linearLine.setPadding(0, 0, 0, 10);
				joinTypeCodeView.addView(linearLine, param);
			}
			View viewBut = inflater.inflate(R.layout.frame_view_button, null);
			viewBut.setLayoutParams(lp);
			TextView text = (TextView) viewBut.findViewById(R.id.text_but_view);
			ImageView imag = (ImageView) viewBut.findViewById(R.id.img_view);
			F.id(imag).image(mapCode.get("imagePath"));
			text.setText(mapCode.get("codeDesc"));
			// The tag keeps the option's list index, which the click handler uses to find its
			// code.
			viewBut.setTag(i);
			if (i == index) {
				// Only the option at index gets a background, picked from its fontColor value.
				viewBut.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
			}
			viewBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int postion = (Integer) arg0.getTag();
					// The picker is cleared before redrawing, since setUijoinTypeCode only adds
					// rows and would otherwise repeat every option.
					joinTypeCodeView.removeAllViews();
					setUijoinTypeCode(postion);
					joinTypeCode = listjoinTypeCode.get(postion).get("codeId");
				}
			});
			linearLine.addView(viewBut);
		}
	}
}
