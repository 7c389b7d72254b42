/*
 * Covers both ways CirclePersonalAllActivity is opened. One is an intent built from the logged-in
 * user's BaseBean. The other is the avatar on a row of the main screen's circle tab. Each test
 * waits for pcircle_listview to hold exactly one post with the expected text, then checks the name
 * in the title bar.
 */
package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.activity.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.StandIn;

/** My posts, opened from the "my circle" entry of the personal tab: only the user's own post, under the user's name;
 * another's page, from the avatar on his row of the circle tab, under his name. */
@RunWith(RobolectricTestRunner.class)
public class CirclePersonalAllActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void listsOnlyTheUsersOwnPosts() throws Exception {
		// The extras come from IMApplication's BaseBean, so they describe whoever Users.login()
		// made the current user.
		BaseBean me = IMApplication.getInstance().getBaseBean();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CirclePersonalAllActivity.class)
				.putExtra("subjectId", me.userID).putExtra("firstName", me.firstName).putExtra("lastName", me.lastName)
				.putExtra("headPictureSmall", me.pathHead).putExtra("headPicture", me.pathHead);
		CirclePersonalAllActivity a = Robolectric.buildActivity(CirclePersonalAllActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.pcircle_listview);
		// The count and the row text are waited for together, so the row is read only after the
		// user's post has loaded.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1 && ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.pcircle_item_text2)).getText().toString().equals("今天图书馆人好多")));
		assertEquals("王芳", ((TextView) a.findViewById(com.bottom.frame.R.id.public_title_name)).getText().toString());
		// On one's own page the title bar's right button is visible. The test of another user's
		// page does not check it.
		assertEquals(View.VISIBLE, a.findViewById(com.bottom.frame.R.id.public_btn_right).getVisibility());
	}

	@Test
	public void anothersPageFromHisRowIsTitledWithHisName() throws Exception {
		// Screens.loggedIn() runs on top of the Users.login() from setUp, before the main screen
		// is opened.
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_credit);
		ListView rows = CircleItemAddActivityTwoTest.circleTab(main).findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getCount() == 3));
		// Clicks the avatar view inside row 1, not the row itself, so the other user's page opens
		// instead of the post.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.cimg_user_icon).performClick(); // 李明's family post
		CirclePersonalAllActivity a = Screens.next(main);
		ListView list = (ListView) a.findViewById(R.id.pcircle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1 && ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.pcircle_item_text2)).getText().toString().equals("周末全家去爬山")));
		// The title carries the post author's name, not the logged-in user's name.
		assertEquals("李明", ((TextView) a.findViewById(com.bottom.frame.R.id.public_title_name)).getText().toString());
	}
}
