/*
 * Builds CircleMainActivity directly and waits for its one family post plus the footer. It checks
 * that row's author, text, place and like count, then taps like twice. After each tap it checks
 * the row's count, going from 2 to 3 and back to 2. It also checks the c-family1 likes list from
 * Users.reInfos, which must first gain and then lose the user's id.
 */
package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The family circle's posts, and a like that adds one and, tapped again, takes it back. */
@RunWith(RobolectricTestRunner.class)
public class CircleMainActivityTest {

	/**
	 * Has no userId, so the answer lists every like on c-family1.
	 */
	private static final String LIKES = "/console/entityEvaluate/entityevaluateMobile.do?mAction=viewList&entityType=friendcircle&entityId=c-family1";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/**
	 * Built again from the adapter on each call, so the text read follows the adapter's current
	 * data rather than a row view built earlier.
	 */
	private View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void listsFamilyPostsAndALikeToggles() throws Exception {
		CircleMainActivity a = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2)); // the family post and the footer
		View row = row(list);
		assertEquals("李明", ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString());
		assertEquals("周末全家去爬山", ((TextView) row.findViewById(R.id.txt_description_content)).getText().toString());
		assertEquals("浙江省杭州市", ((TextView) row.findViewById(R.id.txt_location)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.txt_buttom_thumbsup)).getText().toString());

		row.findViewById(R.id.txt_buttom_thumbsup).performClick();
		// The count changes only after the like request has been handled, so it is waited for.
		assertTrue(StandIn.idleUntil(() -> "3".equals(((TextView) row(list).findViewById(R.id.txt_buttom_thumbsup)).getText().toString())));
		assertEquals(3, Users.reInfos(LIKES).getJSONArray("viewList").length()); // the two seeded likes and hers
		assertTrue(Users.reInfos(LIKES).toString().contains(Users.WANGFANG));

		// This second tap goes to a freshly built row, not the row view captured before the first
		// like.
		row(list).findViewById(R.id.txt_buttom_thumbsup).performClick();
		assertTrue(StandIn.idleUntil(() -> "2".equals(((TextView) row(list).findViewById(R.id.txt_buttom_thumbsup)).getText().toString())));
		// Taking the like back removes the user's id from the stored list.
		assertFalse(Users.reInfos(LIKES).toString().contains(Users.WANGFANG));
	}
}
