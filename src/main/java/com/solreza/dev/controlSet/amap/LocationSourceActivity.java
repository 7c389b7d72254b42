/*
 * Lets the user pick a place and returns the pick to the caller. The list holds at most one entry,
 * built in onCreate from the latitude, longitude, gpsInfo and city stored on the application's
 * BaseBean; with nothing stored, the empty view shows. A tap packs the entry into the "result"
 * extra and finishes with result code CHOOSE_MAP_INT, while the back button finishes without
 * setting a result.
 */
package com.solreza.dev.controlSet.amap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.logic.BaseBean;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.amap.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置: offers the user's position (as the app located it at start) to pick; the pick goes back
 * under CHOOSE_MAP_INT as the extra "result", "title snippet#longitude#latitude", as AddressAdapter
 * writes it.
 */
public class LocationSourceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backs the adapter. It is filled once in onCreate, and onItemClick indexes it by the tapped
	 * list position.
	 */
	private final List<PoiItem> places = new ArrayList<PoiItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amap_location_source);
		((TextView) findViewById(R.id.public_title_name)).setText(R.string.location_source_title);
		findViewById(R.id.public_btn_left).setOnClickListener(this);
		BaseBean user = IMApplication.getInstance().getBaseBean();
		// An entry is made only when both coordinates are stored; each is read as a decimal
		// number, and gpsInfo becomes the item's title.
		if (user.latitude != null && user.longitude != null) {
			PoiItem here = new PoiItem("", new LatLonPoint(Double.parseDouble(user.latitude),
					Double.parseDouble(user.longitude)), user.gpsInfo == null ? "" : user.gpsInfo, "");
			here.setProvinceName("");
			here.setCityName(user.city == null ? "" : user.city);
			here.setAdName("");
			places.add(here);
		}
		ListView list = (ListView) findViewById(R.id.location_source_list);
		list.setEmptyView(findViewById(R.id.location_source_empty));
		list.setAdapter(new AddressAdapter(this, places, R.layout.amap_address_item));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiItem item = places.get(position);
		Intent intent = new Intent();
		// The text is title, a space, snippet, then longitude and latitude after # marks,
		// longitude first. For example, gpsInfo "Gate A", an empty snippet, longitude 116.4 and
		// latitude 39.9 give "Gate A #116.4#39.9".
		intent.putExtra("result", item.getTitle() + " " + item.getSnippet() + "#" + item.getLatLonPoint().getLongitude()
				+ "#" + item.getLatLonPoint().getLatitude());
		setResult(CommonUtil.CHOOSE_MAP_INT, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}
}
