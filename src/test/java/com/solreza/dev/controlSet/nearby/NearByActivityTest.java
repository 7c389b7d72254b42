/*
 * Checks the nearby-people list after log-in. Each row shows that person's distance in kilometres,
 * and a person without one leaves the field empty while later rows still show theirs. A row's chat
 * button must start the chat screen with that person's id and display name. A separate test calls
 * the adapter's distanceMTKm directly with metres, zero, null and non-numeric input.
 */
package com.solreza.dev.controlSet.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.nearby.adapter.NearByUserAdapter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** Nearby people with their distance, and chatting with one. */
@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void eachPersonShowsTheDistanceFromTheUser() throws Exception {
		NearByActivity a = Robolectric.buildActivity(NearByActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NearByActivity.class)).setup().get();
		ListView list = a.findViewById(R.id.nearby_user_list);
		// Both the row count and the first row's distance must hold before any row is inspected.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3
				&& "1.107km".equals(text(list.getAdapter().getView(0, null, list), R.id.nearby_user_distance))));
		// a person with no known position shows no distance, and those after them still do
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.nearby_user_distance));
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("刘倩", text(third, R.id.nearby_user_name));
		assertEquals("2.048km", text(third, R.id.nearby_user_distance));
		View first = list.getAdapter().getView(0, null, list);
		// The chat button is clicked on a freshly built view of row 0, and its listener must still
		// resolve to the first person.
		first.findViewById(R.id.nearby_user_chat).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		// Only the target class name is compared, so the chat screen itself is never built.
		assertEquals("com.tencent.qcloud.timchat.ui.ChatActivity", chat.getComponent().getClassName());
		assertEquals("7a1b2c3d4e5f60718293a4b5c6d7e8f9", chat.getStringExtra("userID"));
		assertEquals("张晓明", chat.getStringExtra("displayName"));
		// Since people were found, the no-data layout stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.layout_no_data).getVisibility());
	}

	@Test
	public void metresAreShownInKilometres() {
		NearByUserAdapter adapter = new NearByUserAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), R.layout.nearby_activity_main_list_item);
		// 1500 metres becomes 1.5km and 0 becomes 0.0km. Null or text that is not a number yields
		// an empty string rather than an exception.
		assertEquals("1.5km", adapter.distanceMTKm("1500"));
		assertEquals("0.0km", adapter.distanceMTKm("0"));
		assertEquals("", adapter.distanceMTKm(null));
		assertEquals("", adapter.distanceMTKm("far"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
