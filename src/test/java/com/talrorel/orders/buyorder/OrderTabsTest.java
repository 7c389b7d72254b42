package com.talrorel.orders.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.palmla.university.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Shop;
import support.StandIn;

/** The orders in tabs by status (opened by a submitted order on its tab, "flg"), and the post-sale list of finished orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabsTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	private static ListView page(FragmentActivity a, int i) {
		ViewPager pager = a.findViewById(com.example.bssframe.R.id.view_pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.buyorder_index_listview);
	}

	@Test
	public void opensOnTheAskedTabWithItsStatusOnly() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity.class).putExtra("flg", 2);
		FragmentActivity a = Robolectric.buildActivity(com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity.class, intent).setup().get();
		assertEquals(2, ((ViewPager) a.findViewById(com.example.bssframe.R.id.view_pager)).getCurrentItem());
		// Page 2 lists the paid orders, page 1 the ones to pay.
		ListView paid = page(a, 2), topay = page(a, 1);
		assertTrue(StandIn.idleUntil(() -> paid.getAdapter().getCount() == 1 && topay.getAdapter().getCount() == 1));
		assertEquals("b0c1d2e3f4a5b6c7d8e9f00000000004", ((com.talrorel.orders.buyorder.bean.BuyordersetBean) paid.getAdapter().getItem(0)).buyOrderId);
	}

	@Test
	public void postSaleListsTheFinishedOrders() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(com.talrorel.orders.postsaleService.buyorder.activity.BuyoederFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.talrorel.orders.postsaleService.buyorder.activity.BuyoederFragmentActivity.class)).setup().get();
		ListView finished = page(a, 0);
		assertTrue(StandIn.idleUntil(() -> finished.getAdapter() != null && finished.getAdapter().getCount() == 1));
		finished.measure(0, 0);
		finished.layout(0, 0, 1080, 3000);
		assertEquals(View.VISIBLE, finished.getChildAt(0).getVisibility());
	}
}
