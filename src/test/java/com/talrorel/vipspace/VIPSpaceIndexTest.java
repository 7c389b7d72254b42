package com.talrorel.vipspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.frame.activity.WebViewActivity;
import com.talrorel.scratchCard.activity.ScratchCardActivity;
import com.talrorel.vipspace.activity.VIPSpaceIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Screens;
import support.StandIn;

/**
 * The VIP space as home's first tab opens it (no extras, the user logged in): points total, the
 * adverts (a tap opens the advert's address, or the scratch card's game), check-in status and the coupons to take or exchange; the check-in and an exchange reach the
 * stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPSpaceIndexTest {

	@Test
	public void checkInAndExchangeReachTheStore() throws Exception {
		StandIn.start();
		Users.login();
		VIPSpaceIndexActivity a = Robolectric.buildActivity(VIPSpaceIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.usercoupon_able_content);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3 // header + 2 coupons
				&& a.findViewById(R.id.vipspace_layout2).getVisibility() == View.VISIBLE));
		assertEquals("120", ((TextView) a.findViewById(R.id.vipspace_jifen_coupon)).getText().toString());
		// the three adverts, with a copy at each end; a tap opens the current one's address, the scratch card its game
		ViewPager adverts = a.findViewById(R.id.cycle_view_pager);
		assertTrue(StandIn.idleUntil(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 5));
		adverts.getChildAt(0).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("path").endsWith("/vip/day.html") || web.getStringExtra("path").endsWith("/vip/mall.html"));
		adverts.setCurrentItem(3, false);
		adverts.getChildAt(0).performClick();
		assertEquals(ScratchCardActivity.class, Screens.next(a).getClass());

		a.findViewById(R.id.vipspace_layout2).performClick();
		assertTrue(StandIn.idleUntil(() -> a.findViewById(R.id.vipspace_layout1).getVisibility() == View.VISIBLE));
		assertEquals("4", ((TextView) a.findViewById(R.id.vipspace_signin)).getText().toString());
		assertEquals(4, Users.reInfos("/console/dailyCheckin/userdailycheckinMobile.do?mAction=status&userId=" + Users.WANGFANG).getInt("continuationNum"));

		View row = list.getAdapter().getView(2, null, list);
		Button exchange = row.findViewById(R.id.usercupon_exchange_btn);
		assertEquals("兑换", exchange.getText().toString());
		exchange.performClick();
		assertTrue(StandIn.idleUntil(() -> {
			try {
				return Users.reInfos("/console/userCoupon/usercouponMobile.do?mAction=viewList&spage=1&pageSize=20&userId=" + Users.WANGFANG).getJSONArray("viewList").length() == 4;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
		// the exchange's points are off the total shown
		assertTrue(StandIn.idleUntil(() -> "70".equals(((TextView) a.findViewById(R.id.vipspace_jifen_coupon)).getText().toString())));
	}
}
