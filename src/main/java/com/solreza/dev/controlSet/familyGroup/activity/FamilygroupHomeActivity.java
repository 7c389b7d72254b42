/*
 * Entry screen for family groups: the back button closes it, and two buttons open
 * FamilygroupAddActivity to create a group or FamilygroupJoinSeekActivity to join one.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.solreza.dev.R;

/**
 * 家庭入口：创建家庭或加入家庭
 */
public class FamilygroupHomeActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familygroup_home);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId ==R.id.public_btn_left) {
			finish();
		}else if(resId == R.id.btn_familygroup_add){
			Intent intent = new Intent(this,FamilygroupAddActivity.class);
			startActivity(intent);
		}else if(resId == R.id.btn_familygroup_join){
			Intent intent = new Intent(this,FamilygroupJoinSeekActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Registers this activity as listener on all three buttons; it runs after setContentView
	 * because it looks the views up in that layout.
	 */
	public void initView() {
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("创建家庭");
		F.id(R.id.btn_familygroup_add).clicked(this);
		F.id(R.id.btn_familygroup_join).clicked(this);
	}
}
