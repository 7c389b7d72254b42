/*
 * Hosts CouponFragment in a bare FragmentActivity, loads the logged-in user's coupons from StandIn
 * and checks how each row shows its status code. A usable coupon shows its amount with the status
 * icon gone; used and expired coupons show their own icons, identified by the resource the
 * drawable came from.
 */
package com.talrorel.vipspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.vipspace.activity.CouponFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/**
 * The VIP space's coupon tab (CouponFragment; its screen, VIPSpaceIndexActivity, is not in the
 * build yet, so a bare activity holds it): the user's coupons, styled by their status code.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponFragmentTest {

	@Test
	public void couponsShowUsableUsedOrExpiredByTheirStatusCode() throws Exception {
		StandIn.start();
		Users.login();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its view is searchable right after.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CouponFragment()).commitNow();
		ListView list = host.findViewById(R.id.usercoupon_able_content);
		// The three coupons belong to the user Users.login signs in.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		// newest first: D (usable), E (used), F (expired)
		View usable = list.getAdapter().getView(0, null, list);
		assertEquals("¥20", ((TextView) usable.findViewById(R.id.usercupon_money)).getText().toString());
		assertEquals(View.GONE, usable.findViewById(R.id.usercoupon_status_icon).getVisibility());
		// Each row is built fresh with a null convertView, so the checks don't depend on the
		// list's layout.
		assertEquals(R.drawable.icon_shiyong_coupon, icon(list.getAdapter().getView(1, null, list)));
		assertEquals(R.drawable.icon_shixiao_coupon, icon(list.getAdapter().getView(2, null, list)));
	}

	/**
	 * Fails unless the row's status icon is visible.
	 */
	private static int icon(View row) {
		ImageView status = row.findViewById(R.id.usercoupon_status_icon);
		assertEquals(View.VISIBLE, status.getVisibility());
		// Robolectric's drawable shadow records the resource id the drawable was created from,
		// which identifies the icon without comparing bitmaps.
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}
}
