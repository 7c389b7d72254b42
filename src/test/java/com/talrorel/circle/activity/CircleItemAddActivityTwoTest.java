package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.activity.home.CircleMainFragment;
import com.talrorel.activity.home.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.Shop;
import support.StandIn;

/** A post from the circle tab's add button, seen only by its author, with a picked place; the tab then lists it. */
@RunWith(RobolectricTestRunner.class)
public class CircleItemAddActivityTwoTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
		Screens.loggedIn();
	}

	/** The circle tab's fragment view. */
	static View circleTab(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof CircleMainFragment) return f.getView();
		}
		throw new AssertionError("no circle tab");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger pulling the list down and letting go. */
	private static void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	@Test
	public void postsTheTextOnlyForItsAuthorWithThePlace() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_credit);
		View tab = circleTab(main);
		ListView list = tab.findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3)); // two posts and the footer
		tab.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		CircleItemAddActivityTwo a = Screens.next(main);

		a.findViewById(R.id.txt_competence_mark).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_competence_mark_yourself).performClick();
		assertEquals("仅自己可见", ((TextView) a.findViewById(R.id.txt_competence_mark)).getText().toString());

		a.findViewById(R.id.txt_location_btn).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "西湖文化广场#120.1700#30.2800"));
		assertTrue(((TextView) a.findViewById(R.id.txt_location_content)).getText().toString().startsWith("西湖文化广场"));

		((EditText) a.findViewById(R.id.edit_txt_content)).setText("图书馆自习");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		JSONObject post = Users.reInfos("/console/friendcircle/friendcircleMobile.do?mAction=typeViewList&circleTopic="
				+ java.net.URLEncoder.encode("图书馆自习", "UTF-8")).getJSONArray("viewList").getJSONObject(0);
		assertEquals("3", post.getString("openLevel"));
		assertEquals(Users.WANGFANG, post.getString("userId"));
		assertTrue(post.getString("localGps"), post.getString("localGps").contains("120.17"));

		// Back on the tab, a pull down lists the new post first, with its author's name.
		pullDown(tab.findViewById(R.id.refresh_view));
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 4));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("图书馆自习", text(first, R.id.txt_description_content));
		assertEquals("王芳", text(first, com.example.bssframe.R.id.txt_user_name));
	}
}
