/*
 * Requests the districts of the city code given in the intent, fills a list from the JSON reply,
 * and returns the picked district together with the city's code and name. The areas list and the
 * names list are kept index-aligned: names feeds the ArrayAdapter, and onItemClick reads the same
 * position in areas for the codes. JsonTools calls logicFinish with the result once the request
 * ends.
 */
package com.solreza.dev.controlSet.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.frame.app.BaseActivity;
import com.frame.bean.CommonUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区列表: the districts of the city the city list passes (cityNums, cnName); the one tapped goes
 * back as "result" (city and district codes and names) with result code CHOOSE_MAP_INT.
 */
public class AreaListActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener {
	/**
	 * District maps from the reply, read here for areaNums and cnName, in the same order as names.
	 */
	private List<Map<String, String>> areas = new ArrayList<Map<String, String>>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_arealist);
		F.id(R.id.public_title_name).text(getIntent().getStringExtra("cnName"));
		F.id(R.id.public_btn_left).clicked(this);
		ListView list = (ListView) findViewById(R.id.area_listview);
		// The adapter holds the names list itself, so later edits to that list appear after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, R.layout.frame_item_adapter_city, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mAction", "viewList");
		map.put("cityNums", getIntent().getStringExtra("cityNums"));
		JsonTools.getJsonInfo(this, "https://www.app.example/console/areaInfo/areainfoMobile.do", map, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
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
			// Both lists are cleared and refilled together so their positions keep matching. A
			// reply with no viewList throws before either list is cleared, and that exception is
			// only logged.
			areas.clear();
			areas.addAll(JsonTools.arrayToLsit(viewList));
			names.clear();
			for (Map<String, String> area : areas) {
				names.add(area.get("cnName"));
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> picked = new HashMap<String, String>();
		picked.put("cityNums", getIntent().getStringExtra("cityNums"));
		picked.put("cityName", getIntent().getStringExtra("cnName"));
		picked.put("areaNums", areas.get(position).get("areaNums"));
		picked.put("areaName", areas.get(position).get("cnName"));
		Intent data = new Intent();
		data.putExtra("result", picked);
		// CHOOSE_MAP_INT is itself the result code, not RESULT_OK, so the calling screen must
		// check for that value.
		setResult(CommonUtil.CHOOSE_MAP_INT, data);
		finish();
	}
}
