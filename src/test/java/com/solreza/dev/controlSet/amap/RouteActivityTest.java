package com.solreza.dev.controlSet.amap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route screen, opened as IntentAPI.intentLocation opens it for a place kept as
 * "info#longitude#latitude".
 */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

	@After
	public void tearDown() {
		IMApplication.getInstance().getBaseBean().latitude = null;
		IMApplication.getInstance().getBaseBean().longitude = null;
	}

	private RouteActivity open(String gpsInfo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class);
		intent.putExtra("latitude", ShowHtmlForTextView.getLocation(gpsInfo, 2));
		intent.putExtra("longitude", ShowHtmlForTextView.getLocation(gpsInfo, 1));
		intent.putExtra("gpsInfo", ShowHtmlForTextView.getLocation(gpsInfo, 0));
		return Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
	}

	private static String text(RouteActivity route, int id) {
		return ((TextView) route.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePlaceItsCoordinatesAndItsDistanceFromTheUser() {
		IMApplication.getInstance().getBaseBean().latitude = "39.9";
		IMApplication.getInstance().getBaseBean().longitude = "116.4";
		RouteActivity route = open("北校区图书馆#116.41#39.9");
		assertEquals("北校区图书馆", text(route, R.id.route_name));
		assertEquals("经度 116.41，纬度 39.9", text(route, R.id.route_coordinate));
		assertEquals("距您 0.85km", text(route, R.id.route_distance));
	}

	@Test
	public void withoutTheUsersPositionNoDistanceIsShown() {
		RouteActivity route = open("北校区图书馆#116.41#39.9");
		assertEquals("暂未获取到您的位置", text(route, R.id.route_distance));
	}
}
