/*
 * Lets the user type a name, search users by it and open SubjectextrafieldMember for the first
 * match. Tapping the right title button runs searchData(), which posts "searchAllUser" through
 * JsonTools.getJsonAll with action code 0. logicFinish() reads the reply's resultMap.reInfos to
 * build the Intent. The three option rows only change their own look through selected(); the
 * request carries only the typed name.
 */
package com.talrorel.userUtil.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.comMember.activity.SubjectextrafieldMember;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectextrafieldSearchActivity extends BaseActivity implements
		View.OnClickListener,ICallBack {
	private RelativeLayout rl_woman;
	private RelativeLayout rl_man;
	private RelativeLayout rl_all;
	private RelativeLayout [] rls;
	
	private TextView txt_woman;
	private TextView txt_man;
	private TextView txt_all;
	private TextView [] txts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjectextrafield_search);
		 // Hands the network-status bar and the title layout to BaseActivity, after setContentView
		 // so both views exist.
		 super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	private void initView() {
		F.id(R.id.public_title_name).text("筛选");
		F.id(R.id.public_btn_right).text("搜索");
		F.id(R.id.public_btn_right).textColor(getResources().getColor(R.color.public_title_bg));
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);
		rl_woman=(RelativeLayout) findViewById(R.id.rl_nv);
		rl_man=(RelativeLayout) findViewById(R.id.rl_nan);
		rl_all=(RelativeLayout) findViewById(R.id.rl_qb);
		// rls and txts are parallel arrays in the same order, indexes 0 to 2, matching the values
		// onClick passes to selected().
		rls=new RelativeLayout[]{rl_woman,rl_man,rl_all};
		txt_woman=(TextView) findViewById(R.id.txt_nv);
		txt_man=(TextView) findViewById(R.id.txt_nan);
		txt_all=(TextView) findViewById(R.id.txt_qb);
		txts=new TextView []{txt_woman,txt_man,txt_all};
		rl_woman.setOnClickListener(this);
		rl_man.setOnClickListener(this);
		rl_all.setOnClickListener(this);
		
		
	}
	/**
	 * 搜索
	 */
	public void searchData() {
		// Blank text sends nothing and shows no message.
		if(!TextUtils.isEmpty(F.id(R.id.edit_search).getText().toString())){
			Map<String, String> map = new HashMap<>();
			map.put("mAction", "searchAllUser");
			map.put("userName", F.id(R.id.edit_search).getText().toString());
			String url = "https://www.app.example/console/userUtil/userUtilMobile.do";
			JsonTools.getJsonAll(this, url, map, 0);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			this.finish();
			break;
		case R.id.public_btn_right:
			searchData();
			break;
		case R.id.rl_nv:
			selected(0);
			break;
		case R.id.rl_nan:
			selected(1);
			break;
		case R.id.rl_qb:
			selected(2);
			break;

		}
	}

	@Override
	public void logicFinish(Object args, int actionCode) {
		switch(actionCode) {
		case 0:
			try{
			if (args != null && args instanceof JSONObject) {
				JSONObject jo = (JSONObject) args;
				JSONObject resultMapJson = jo.getJSONObject("resultMap");
				JSONArray replyInfos = resultMapJson.getJSONArray("reInfos");
				// Only the first match is used. An empty reInfos makes getJSONObject(0) throw, and
				// the catch shows a not-found message instead of opening a screen.
				JSONObject json = replyInfos.getJSONObject(0);
				Intent intent=new Intent(this,SubjectextrafieldMember.class);
				intent.putExtra("subjectId", json.getString("subjectId"));
				intent.putExtra("mobilePhone", json.getString("mobilePhone"));
				// Surname and given name are joined with no separator and sent under the
				// "lastName" key, with subjectId, mobilePhone and headPicture beside it.
				intent.putExtra("lastName", json.getString("lastName")+json.getString("firstName"));
				intent.putExtra("headPicture", json.getString("headPicture"));
				startActivity(intent);
			}else if(args != null && args instanceof String){
				Toast.makeText(this, "搜索失败", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "对不起，没查到您想要的信息", Toast.LENGTH_LONG).show();
			}
			 
			}catch(Exception e){
				Toast.makeText(this, "对不起，没查到您想要的信息", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**切换选中项的背景、文字颜色和图标
	 * @param id
	 */
	public void selected(int id){
		// Every row is first reset to the unselected look, then only the chosen one is styled, so
		// after a call exactly one row looks selected; for example selected(1) leaves rows 0 and 2
		// white with black_333 text.
		for (int i = 0; i < rls.length; i++) {
			rls[i].setBackgroundResource(R.color.white);
			txts[i].setTextColor(getResources().getColor(R.color.black_333));
			// Only rows 0 and 1 carry icons; row 2 shows text alone in both states.
			if(i==0){
				Drawable nav_up=getResources().getDrawable(R.drawable.subjectextrafield_nv);
				// setCompoundDrawables draws with the drawable's own bounds, so without setBounds
				// the icon would have zero size and not appear.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				txts[i].setCompoundDrawables(nav_up, null, null, null);
			}
			if(i==1){
				Drawable nav_up=getResources().getDrawable(R.drawable.subjectextrafield_nan);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				txts[i].setCompoundDrawables(nav_up, null, null, null);
			}
		}
		// id must be 0, 1 or 2, the only values onClick passes.
		rls[id].setBackgroundResource(R.color.addAddress);
		txts[id].setTextColor(getResources().getColor(R.color.white));
		if(id == 0){
			Drawable nav_up=getResources().getDrawable(R.drawable.subjectextrafield_nv_selected);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			txts[id].setCompoundDrawables(nav_up, null, null, null);
		}
		if(id== 1){
			Drawable nav_up=getResources().getDrawable(R.drawable.subjectextrafield_nan_selected);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			txts[id].setCompoundDrawables(nav_up, null, null, null);
		}
	}

}
