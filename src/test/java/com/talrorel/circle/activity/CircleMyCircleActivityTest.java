/*
 * Opens CircleMyCircleActivity directly after login and waits for two posts plus the footer. It
 * checks that the first row shows the logged-in user's name, the post text and the full place.
 */
package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** My circle: the posts, newest first, each with its author, text and place. */
@RunWith(RobolectricTestRunner.class)
public class CircleMyCircleActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void listsThePostsNewestFirst() throws Exception {
		CircleMyCircleActivity a = Robolectric.buildActivity(CircleMyCircleActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3)); // two posts and the footer
		// Position 0 must be the newest post; only that row is checked.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString());
		assertEquals("今天图书馆人好多", ((TextView) row.findViewById(R.id.txt_description_content)).getText().toString());
		assertEquals("浙江省杭州市西湖区", ((TextView) row.findViewById(R.id.txt_location)).getText().toString());
	}
}
