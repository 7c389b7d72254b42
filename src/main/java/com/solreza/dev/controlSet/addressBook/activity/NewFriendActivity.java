/*
 * Lists new-friend entries for the current user and reports upward whether a child screen changed
 * anything. setDate requests the list, logicFinish swaps the parsed entries into the adapter, and
 * tapping the no-data view retries. The intent field is set only when a child returns an "amend"
 * result. It is passed up with code 1 on the left button or back key, which makes
 * AddressBookMainActivity reload its contacts.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.AddressBookLogic;
import com.solreza.dev.controlSet.addressBook.loagic.adapter.NewFriendAdapter;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录新的朋友
 */
public class NewFriendActivity extends BaseActivity implements ICallBack {
	public Intent intent = null; // 返回给上一页的结果，非空表示数据已修改
	private LoadingDalog loadingDalog;
	private ListView lv_new_friend;
	private List<AddressBookBean> list;
	private NewFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friend_activity);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));//初始化网络监控条
		initView();
		setDate();
	}

	public void initView() {
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("新的朋友");
		lv_new_friend = (ListView) findViewById(R.id.lv_new_friend);
		F.id(R.id.layout_no_data).clicked(this);
		list = new ArrayList<>();
		adapter = new NewFriendAdapter(this, list);
		lv_new_friend.setAdapter(adapter);
	}

	public void setDate() {
		loadingDalog.show();
		// The no-data view is hidden before every reload and shown again when the response is
		// not a JSONObject or its viewList cannot be read.
		F.id(R.id.layout_no_data).visibility(View.GONE);
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		formMap.put("spage", "1");
		// One page of up to 1000 entries is requested for the current user as toUserId, and flag 0
		// routes the reply to logicFinish.
		formMap.put("pageSize", "1000");
		formMap.put("toUserId", IMApplication.getInstance().getBaseBean().userID);
		String url = "https://www.school.example/console/baseInfo/friendtempMobile.do";
		JsonTools.getJsonInfo(this, url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			if (this.intent != null) { // 返回修改数据
				setResult(1, intent);
			}
			this.finish();
		} else if (v.getId() == R.id.layout_no_data) {
			setDate();
		}
	}

	@Override
	public void logicFinish(Object obj, int flag) {
		switch (flag) {
		case 0:
			JSONArray array;
			try {
				// The dialog is dismissed before any parsing, so it closes on every reply that
				// reaches this branch.
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					array = (JSONArray) json.get("viewList");
					// The parsed list replaces both the field and the adapter's data, and
					// notifyDataSetChanged then redraws the rows.
					list = AddressBookLogic.jsonFriendBean(array);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					if (obj != null) {
						F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					} else {
						F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				F.id(R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 实现可以返回上一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event is handled, passing any recorded change upward with code 1;
		// held-key repeats use the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (intent != null) {
				setResult(1, intent);
			}
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			// A child's non-empty "amend" result is only recorded here. It is relayed to the
			// caller when this screen closes.
			if (data != null && data.hasExtra("amend") && !"".equals(data.getStringExtra("amend"))) {
				if (intent == null) {
					intent = new Intent();
					intent.putExtra("amend", "amend");
				}
			}
			break;

		default:
			break;
		}
	}
}
