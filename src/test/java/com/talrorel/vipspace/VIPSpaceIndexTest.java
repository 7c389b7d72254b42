package com.talrorel.vipspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.vipspace.activity.VIPSpaceIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/**
 * The VIP space as home's first tab opens it (no extras, the user logged in): points total,
 * check-in status and the coupons to take or exchange; the check-in and an exchange reach the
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
	}
}
