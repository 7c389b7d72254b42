package com.talrorel.curricula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.palmla.university.student.R;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Shop;
import support.StandIn;

/** 我的选课: the user's cart of courses, and the orders tab. */
@RunWith(RobolectricTestRunner.class)
public class CurriculaTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void showsTheCartAndTurnsToTheOrders() throws Exception {
		// The "mine" tab's 我的选课 starts it with no extras.
		CurriculaVariableInActivity a = Robolectric.buildActivity(CurriculaVariableInActivity.class, new Intent()).setup().get();
		ListView cart = a.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == 2));
		a.findViewById(R.id.txt_my_pay).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.usercupon_vpcontent)).getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_my_pay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_my_curricula).getVisibility());
	}
}
