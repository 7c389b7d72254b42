/*
 * Drives the route screen and the place picker under Robolectric. A test puts the user's position
 * on the application's base bean and calls IntentAPI or IntentCommon.scanResult from a bare
 * Activity. It captures the intent that activity would start, builds the target activity from that
 * intent and reads its views. The base bean is shared application state, so tearDown clears
 * latitude, longitude and gpsInfo after every test to keep one test's position out of the next.
 */
package com.solreza.dev.controlSet.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.frame.util.IntentAPI;
import com.solreza.dev.frame.util.IntentCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map screens: the route screen, opened by IntentAPI.intentLocation for a place kept as
 * "info#longitude#latitude" (or by a scanned "gps:" code), and the place picker, opened by
 * IntentAPI.intentChooseMap.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	@After
	public void tearDown() {
		IMApplication.getInstance().getBaseBean().latitude = null;
		IMApplication.getInstance().getBaseBean().longitude = null;
		IMApplication.getInstance().getBaseBean().gpsInfo = null;
	}

	/** The route screen as IntentAPI.intentLocation opens it from a screen, or null if it opens none. */
	private static RouteActivity open(String gpsInfo) {
		// The bare Activity only acts as the caller, and its shadow records the started intent
		// instead of launching it.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		IntentAPI.intentLocation(screen, gpsInfo);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// A null intent means intentLocation started nothing for that gpsInfo, which the tests use
		// to detect a rejected place.
		return intent == null ? null : Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
	}

	private static String text(RouteActivity route, int id) {
		return ((TextView) route.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePlaceItsCoordinatesAndItsDistanceFromTheUser() {
		IMApplication.getInstance().getBaseBean().latitude = "39.9";
		IMApplication.getInstance().getBaseBean().longitude = "116.4";
		// Only longitude differs, by 0.01°: at latitude 39.9 that is about 111.3 km × cos 39.9° ×
		// 0.01 ≈ 0.85 km, the expected distance.
		RouteActivity route = open("北校区图书馆#116.41#39.9");
		assertEquals("北校区图书馆", text(route, R.id.route_name));
		assertEquals("经度 116.41，纬度 39.9", text(route, R.id.route_coordinate));
		assertEquals("距您 0.85km", text(route, R.id.route_distance));
	}

	@Test
	public void withoutTheUsersPositionOrThePlacesCoordinatesNoDistanceIsShown() {
		// No user position is set here, so only the distance line changes and navigation stays
		// enabled.
		RouteActivity route = open("北校区图书馆#116.41#39.9");
		assertEquals("暂未获取到您的位置", text(route, R.id.route_distance));
		assertTrue(route.findViewById(R.id.route_navigate).isEnabled());

		assertNull(open("北校区图书馆##39.9")); // no longitude: intentLocation opens nothing
		IMApplication.getInstance().getBaseBean().latitude = "39.9";
		IMApplication.getInstance().getBaseBean().longitude = "116.4";
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Unlike intentLocation with a missing longitude, a scanned code carrying only a name
		// still starts the route screen.
		IntentCommon.scanResult(screen, null, "gps:北校区图书馆"); // a scanned place without coordinates
		route = Robolectric.buildActivity(RouteActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("这个位置没有坐标", text(route, R.id.route_distance));
		assertFalse(route.findViewById(R.id.route_navigate).isEnabled());
	}

	@Test
	public void thePlacePickerReturnsTheUsersPositionInTheFormTheScreensSplit() {
		IMApplication.getInstance().getBaseBean().latitude = "39.9";
		IMApplication.getInstance().getBaseBean().longitude = "116.41";
		IMApplication.getInstance().getBaseBean().gpsInfo = "北校区图书馆";
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		IntentAPI.intentChooseMap(screen);
		LocationSourceActivity picker = Robolectric.buildActivity(LocationSourceActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// With a position and gpsInfo set, the picker offers exactly one entry, the user's place.
		ListView list = (ListView) picker.findViewById(R.id.location_source_list);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the entry sets a result intent whose result extra
		// ShowHtmlForTextView.getLocation splits by index. Index 0 is the name, which keeps a
		// trailing space, 1 is the longitude and 2 is the latitude.
		list.performItemClick(null, 0, 0);
		String result = shadowOf(picker).getResultIntent().getStringExtra("result");
		assertEquals("北校区图书馆 ", ShowHtmlForTextView.getLocation(result, 0));
		assertEquals("116.41", ShowHtmlForTextView.getLocation(result, 1));
		assertEquals("39.9", ShowHtmlForTextView.getLocation(result, 2));
	}
}
