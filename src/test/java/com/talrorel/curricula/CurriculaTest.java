package com.talrorel.curricula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.iforge.usercart.logic.adapter.UsercartIndexAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** The chosen-courses screen (opened from the personal tab) with its cart and orders tabs, and the cart's kept unchecked rows. */
@RunWith(RobolectricTestRunner.class)
public class CurriculaTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10").put("userName", "wangfang"));
	}

	/** The cart tab counts and totals the user's cart goods; the orders tab lists the orders with the buttons of their status. */
	@Test
	public void showsTheCartThenTheOrders() throws Exception {
		CurriculaVariableInActivity a = Robolectric.buildActivity(CurriculaVariableInActivity.class, new Intent()).setup().get();
		final ListView cart = (ListView) a.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == 2));
		assertEquals("结算(2)", ((TextView) a.findViewById(R.id.btn_delete)).getText().toString());
		assertEquals("288.50", ((TextView) a.findViewById(R.id.txt_price_price)).getText().toString());

		a.findViewById(R.id.txt_my_pay).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(com.example.bssframe.R.id.usercupon_vpcontent)).getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_my_pay).getVisibility());
		final ListView orders = (ListView) a.findViewById(R.id.buyorder_index_listview);
		assertTrue(StandIn.idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() >= 2));
		orders.measure(0, 0);
		orders.layout(0, 0, 1080, 6000);
		boolean topay = false, paid = false;
		for (int i = 0; i < orders.getChildCount(); i++) {
			View row = orders.getChildAt(i);
			String status = ((TextView) row.findViewById(R.id.orderStatusCode)).getText().toString();
			TextView left = (TextView) row.findViewById(R.id.buyorder_leftbutton), right = (TextView) row.findViewById(R.id.buyorder_rightbutton);
			if ("待缴费".equals(status)) {
				topay = true;
				assertEquals(a.getString(R.string.buyorder_order_cancel_order), left.getText().toString());
				assertEquals(a.getString(R.string.buyorder_order_topay_tips), right.getText().toString());
			} else if ("已缴费".equals(status)) {
				paid = true;
				assertEquals(a.getString(R.string.buyorder_order_tostudy_tip), right.getText().toString());
				assertEquals(View.VISIBLE, left.getVisibility());
			}
		}
		assertTrue(topay && paid);
	}

	/** An order's detail screen goes back to this screen with the extra that opens the orders tab. */
	@Test
	public void opensOnTheOrdersTabWhenAsked() {
		CurriculaVariableInActivity a = Robolectric.buildActivity(CurriculaVariableInActivity.class,
				new Intent().putExtra("BuyoederFragment", "")).setup().get();
		assertEquals(1, ((ViewPager) a.findViewById(com.example.bssframe.R.id.usercupon_vpcontent)).getCurrentItem());
		assertEquals(View.GONE, a.findViewById(R.id.view_my_curricula).getVisibility());
	}

	/** The unchecked rows' map is kept Base64-encoded and read back by the next cart. */
	@Test
	public void uncheckedRowsSurviveTheNextCart() throws Exception {
		UsercartIndexAdapter first = new UsercartIndexAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
		Map<String, Integer> off = new HashMap<>();
		off.put("c4a70000000000000000000000006002", 0);
		first.saveMap(off);
		UsercartIndexAdapter next = new UsercartIndexAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
		assertEquals(off, next.getNotSelectedMap());
		assertEquals(off, UsercartIndexAdapter.String2SceneList(first.SceneList2String(off)));
	}
}
