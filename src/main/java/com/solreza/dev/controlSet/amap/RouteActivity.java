package com.solreza.dev.controlSet.amap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.solreza.dev.R;

/**
 * 路线: shows a place (the extras gpsInfo, latitude and longitude), how far it is from the user's
 * position when that is known, and opens a map app to go there.
 */
public class RouteActivity extends Activity implements View.OnClickListener {

	private String latitude;
	private String longitude;
	private String gpsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amap_route);
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		gpsInfo = getIntent().getStringExtra("gpsInfo");
		((TextView) findViewById(R.id.public_title_name)).setText(R.string.route_title);
		findViewById(R.id.public_btn_left).setOnClickListener(this);
		findViewById(R.id.route_navigate).setOnClickListener(this);
		((TextView) findViewById(R.id.route_name)).setText(gpsInfo);
		((TextView) findViewById(R.id.route_coordinate)).setText(getString(R.string.route_coordinate, longitude, latitude));
		TextView distance = (TextView) findViewById(R.id.route_distance);
		LatLng place = latLng(latitude, longitude);
		if (place == null) {
			// A scanned "gps:" code may carry no usable coordinates: there is nowhere to go.
			distance.setText(R.string.route_no_place);
			findViewById(R.id.route_navigate).setEnabled(false);
			return;
		}
		BaseBean user = IMApplication.getInstance().getBaseBean();
		LatLng here = latLng(user.latitude, user.longitude);
		if (here != null) {
			float km = AMapUtils.calculateLineDistance(here, place) / 1000;
			distance.setText(getString(R.string.route_distance, String.format("%.2f", km)));
		} else {
			distance.setText(R.string.route_no_position);
		}
	}

	/** The point of two coordinates given as text, or null when either is missing or no number. */
	private static LatLng latLng(String latitude, String longitude) {
		try {
			return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		} catch (NullPointerException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {
			finish();
		} else if (id == R.id.route_navigate) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q="
					+ latitude + "," + longitude + "(" + Uri.encode(gpsInfo == null ? "" : gpsInfo) + ")"));
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				ToastUtil.show(this, getString(R.string.route_no_map_app));
			}
		}
	}
}
