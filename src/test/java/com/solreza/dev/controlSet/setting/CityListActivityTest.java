/*
 * Tests the city list for a logged-in user whose stored bean holds only a subjectId. One test
 * searches by name and, with mark 100, picks a city that becomes the user's city in both the base
 * bean and preferences. The other opens a city's districts in AreaListActivity and hands the
 * chosen area back by hand. Both tests first wait for the eight cities to load.
 */
package com.solreza.dev.controlSet.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** The city list: search, picking the user's city (mark 100), and a district through the area list. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
		// Overwrites the stored bean with only the user's subjectId, so the cityName read later
		// can only come from the pick.
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, new JSONObject().put("subjectId", Users.WANGFANG).toString());
	}

	/**
	 * Builds the screen from the given intent and waits until all eight cities are listed, so each
	 * test starts from the full list.
	 */
	private CityListActivity open(Intent intent) throws Exception {
		CityListActivity a = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.city_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 8));
		return a;
	}

	/**
	 * Builds row i straight from the adapter, with no recycled view.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void searchFiltersByNameAndAPickedCityBecomesTheUsers() throws Exception {
		CityListActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class).putExtra("mark", 100));
		ListView list = a.findViewById(R.id.city_listview);
		((TextView) a.findViewById(R.id.city_search_et)).setText("京");
		a.findViewById(R.id.city_search_btn).performClick();
		assertEquals("没有您要找的城市", ShadowToast.getTextOfLatestToast());
		assertEquals(8, list.getAdapter().getCount());
		((TextView) a.findViewById(R.id.city_search_et)).setText("州");
		a.findViewById(R.id.city_search_btn).performClick();
		assertEquals(2, list.getAdapter().getCount());
		View huizhou = row(list, 1);
		assertEquals("惠州市", ((TextView) huizhou.findViewById(R.id.cityNameText)).getText().toString());
		// With mark 100 a pick finishes the screen, sets cityCode "hz" on the base bean and stores
		// the city's name in the saved bean.
		list.performItemClick(huizhou, 1, 1);
		assertTrue(a.isFinishing());
		assertEquals("hz", IMApplication.getInstance().getBaseBean().cityCode);
		JSONObject stored = new JSONObject(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, ""));
		assertEquals("惠州市", stored.getString("cityName"));
	}

	@Test
	public void aCityOpensItsDistrictsAndThePickedOneComesBack() throws Exception {
		// Opened with cityNums "sz" instead of a mark.
		CityListActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class).putExtra("cityNums", "sz"));
		ListView list = a.findViewById(R.id.city_listview);
		// Row 1 shows the arrow and row 0 hides it; the click below is on row 0 and still opens
		// the area list for a result.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.right_image).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.right_image).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		Intent areas = shadowOf(a).getNextStartedActivityForResult().intent;
		AreaListActivity area = Robolectric.buildActivity(AreaListActivity.class, areas).setup().get();
		ListView areaList = area.findViewById(R.id.area_listview);
		assertTrue(StandIn.idleUntil(() -> areaList.getAdapter().getCount() == 4));
		// Position 2 in a list of four areas is 海珠区.
		areaList.performItemClick(null, 2, 2);
		// The area list sets result code 100.
		assertEquals(100, shadowOf(area).getResultCode());
		// The area's result is delivered by hand; the city list then sets its own result with both
		// names in a map.
		shadowOf(a).receiveResult(areas, 100, shadowOf(area).getResultIntent());
		@SuppressWarnings("unchecked")
		HashMap<String, String> picked = (HashMap<String, String>) shadowOf(a).getResultIntent().getSerializableExtra("result");
		assertEquals("海珠区", picked.get("areaName"));
		assertEquals("广州市", picked.get("cityName"));
	}
}
