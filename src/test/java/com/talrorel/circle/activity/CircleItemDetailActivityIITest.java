/*
 * Opens the detail screen directly with one list row packed into the intent, the same shape the
 * list hands over, and checks what the screen builds from that row alone. The checks cover the
 * name joined from the userInfo JSON, the topic, an empty place, one image row for the one usable
 * picture, and a pager of three pages.
 */
package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** A post's detail: its header from the list's row, and its forwards, comments and likes pages. */
@RunWith(RobolectricTestRunner.class)
public class CircleItemDetailActivityIITest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void showsThePostAndItsThreePages() throws Exception {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("circleId", "c-post1");
		// userInfo is JSON text inside the row. The name shown is lastName followed directly by
		// firstName, with no space between them.
		row.put("userInfo", "{\"lastName\":\"王\",\"firstName\":\"芳\",\"headPictureSmall\":\"\"}");
		row.put("circleTopic", "今天图书馆人好多");
		row.put("publishedDtStr", "2026-12-15 09:30");
		// localGps is the four-letter text "null", not a missing key, and the location view must
		// stay empty for it.
		row.put("localGps", "null");
		// Two picture entries, the second with an empty filePathMiddle; the image checks below
		// count only the first.
		row.put("entityImageInfos", "[{\"filePathMiddle\":\"https://www.circle-host.example/a.png\"},{\"filePathMiddle\":\"\"}]");
		Bundle bundle = new Bundle();
		// The row is a Serializable HashMap under "listData", inside a Bundle that goes under
		// "bundle". Both keys must match what the activity reads.
		bundle.putSerializable("listData", row);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CircleItemDetailActivityII.class).putExtra("bundle", bundle);
		CircleItemDetailActivityII a = Robolectric.buildActivity(CircleItemDetailActivityII.class, i).setup().get();
		// A fixed idle lets queued work finish before the views are read.
		StandIn.idle(500);
		assertEquals("王芳", ((TextView) a.findViewById(R.id.txt_user_name)).getText().toString());
		assertEquals("今天图书馆人好多", ((TextView) a.findViewById(R.id.txt_description_content)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.txt_location)).getText().toString());
		// one usable picture: one row with one image
		LinearLayout images = (LinearLayout) a.findViewById(R.id.layout_iamge_show);
		assertEquals(1, images.getChildCount());
		assertEquals(1, ((LinearLayout) images.getChildAt(0)).getChildCount());
		assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
	}
}
