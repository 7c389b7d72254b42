/*
 * Opens the city picker that the home tab's location button uses, with the isSubjectextrafield
 * extra. It waits for the twelve-row list, starts locating from the first row, checks the city and
 * cityCode that locating finds, and then picks a city by position, which finishes the screen with
 * that city as its result.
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
import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** Choosing a city as the home tab's location button opens it: locating, the letter list, picking. */
@RunWith(RobolectricTestRunner.class)
public class CityListAndPosationActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void locatingFindsTheCityAndAPickedCityGoesBack() throws Exception {
		CityListAndPosationActivity a = Robolectric.buildActivity(CityListAndPosationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CityListAndPosationActivity.class)
						.putExtra("isSubjectextrafield", "isSubjectextrafield")).setup().get();
		ListView list = a.findViewById(R.id.list_view);
		// Twelve rows: the four head rows and eight cities.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 12));
		View locate = list.getAdapter().getView(0, null, list);
		TextView city = locate.findViewById(R.id.lng_city);
		// Before locating, the first row shows 重新定位.
		assertEquals("重新定位", city.getText().toString());
		city.performClick();
		// The located city is awaited until it is both visible and 杭州市.
		assertTrue(StandIn.idleUntil(() -> city.getVisibility() == View.VISIBLE && "杭州市".equals(city.getText().toString())));
		// Locating also sets cityCode "0571" on the base bean.
		assertEquals("0571", IMApplication.getInstance().getBaseBean().cityCode);
		// the cities sorted by pinyin after the four heads: dongguan, foshan, guangzhou, ...
		View first = list.getAdapter().getView(4, null, list);
		assertEquals("东莞市", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("D", ((TextView) first.findViewById(R.id.alpha)).getText().toString());
		// The view is row 4's, but the pick follows the position: 6 counts dongguan at 4 and
		// foshan at 5, giving guangzhou, so the result is 广州市.
		list.performItemClick(first, 6, 6);
		assertTrue(a.isFinishing());
		// Result code 1 with the city's name in the "city" extra.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("广州市", shadowOf(a).getResultIntent().getStringExtra("city"));
	}
}
