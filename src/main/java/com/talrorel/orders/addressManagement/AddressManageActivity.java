/*
 * Walks the user down three list levels (province, city, then district) and reuses one ListView
 * and one CityListAdapter for all of them. Provinces come from two parallel resource arrays.
 * Cities and districts are fetched from the server, and logicFinish swaps in the new rows and
 * advances level only once a response arrives. Picking a district returns the chosen names and zip
 * code through setResult, and back steps up one level instead of closing.
 */
package com.talrorel.orders.addressManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frame.app.BaseActivity;
import com.frame.bean.CommonUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;
import com.talrorel.orders.addressManagement.adapter.CityListAdapter;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省/市/区选择页面: 依次选择省份、城市、区县, 以 CommonUtil.CHOOSE_ADDRESS_INT 返回
 * proviceName、cityName、districtName 和 zipCode. 传入的同名 extra 为上次的选择, 在列表中标出.
 */
public class AddressManageActivity extends BaseActivity implements View.OnClickListener, ICallBack,
		AdapterView.OnItemClickListener {

	private static final String CITY_URL = "https://www.app.example/console/areaInfo/cityinfoMobile.do";
	private static final String AREA_URL = "https://www.app.example/console/areaInfo/areainfoMobile.do";

	/** 0 省份, 1 城市, 2 区县 */
	private int level = 0;
	/**
	 * Parallel to provinceNames: the code at position i is sent for the name at position i, so
	 * both resource arrays must keep the same length and order.
	 */
	private String[] provinceNums;
	private String[] provinceNames;
	/**
	 * Rows of the current city or district list; onItemClick reads the tapped position from here,
	 * so it must match the names the adapter shows.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private CityListAdapter adapter;
	/**
	 * Province and city picked so far, kept for the final result and for the back step from the
	 * district level.
	 */
	private String proviceName, cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_address_manage);
		F.id(R.id.public_title_name).text("选择地区");
		F.id(R.id.public_btn_left).clicked(this);
		provinceNames = getResources().getStringArray(R.array.orders_province_names);
		provinceNums = getResources().getStringArray(R.array.orders_province_nums);
		ListView list = (ListView) findViewById(R.id.address_manage_list);
		adapter = new CityListAdapter(this, provinceNames, getIntent().getStringExtra("proviceName"));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// 返回上一级, 省份一级时关闭页面
		if (level == 0) {
			finish();
		} else if (level == 1) {
			level = 0;
			// Restores the highlight to the caller's previous province, because logicFinish had
			// switched it to a city name.
			adapter.updateSelect(getIntent().getStringExtra("proviceName"));
			adapter.updateListView(provinceNames);
		} else {
			level = 0;
			// Reloads the cities of the picked province by replaying its click at level 0; level
			// becomes 1 only when that response arrives. If the name is not found, indexOf falls
			// back to position 0, the first province.
			onItemClick(null, null, indexOf(provinceNames, proviceName), 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mAction", "viewList");
		if (level == 0) {
			proviceName = provinceNames[position];
			map.put("provinceNums", provinceNums[position]);
			// Request code 1 comes back as action in logicFinish and becomes the new level;
			// districts use 2 the same way.
			JsonTools.getJsonInfo(this, CITY_URL, map, 1);
		} else if (level == 1) {
			cityName = rows.get(position).get("cnName");
			map.put("cityNums", rows.get(position).get("cityNums"));
			JsonTools.getJsonInfo(this, AREA_URL, map, 2);
		} else {
			Map<String, String> area = rows.get(position);
			Intent data = new Intent();
			data.putExtra("proviceName", proviceName);
			data.putExtra("cityName", cityName);
			data.putExtra("districtName", area.get("cnName"));
			// A missing zipCode is returned as an empty string, so the caller always gets a
			// non-null value.
			data.putExtra("zipCode", area.get("zipCode") == null ? "" : area.get("zipCode"));
			setResult(CommonUtil.CHOOSE_ADDRESS_INT, data);
			finish();
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		if (!(result instanceof JSONObject)) {
			return;
		}
		try {
			JSONArray viewList = ((JSONObject) result).getJSONArray("viewList");
			rows = JsonTools.arrayToLsit(viewList);
			String[] names = new String[rows.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = rows.get(i).get("cnName");
			}
			// Level advances only here, after rows and names are rebuilt, so a non-JSON response
			// or a parse failure leaves the screen on its current level.
			level = action;
			// Highlights the caller's previous city at level 1 or district at level 2.
			adapter.updateSelect(getIntent().getStringExtra(action == 1 ? "cityName" : "districtName"));
			adapter.updateListView(names);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search by equals; returns 0 when value is absent or null, so callers land on the
	 * first entry rather than failing.
	 */
	private static int indexOf(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}
}
