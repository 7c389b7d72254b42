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

import com.frame.ui.FrameworkUiTest;
import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointsumIndexActivity;
import com.solreza.dev.frame.activity.WebViewActivity;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.scratchCard.activity.ScratchCardActivity;
import com.sun.net.httpserver.HttpServer;
import com.talrorel.vipspace.activity.VIPSpaceIndexActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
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
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.firsttabview_member_layout).performClick();
		VIPSpaceIndexActivity a = Screens.next(main);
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
		// the rule's 5 points are the user's, with their 每日签到 row first in the record
		a.findViewById(R.id.vipspace_jifen_coupon).performClick();
		UserscorepointsumIndexActivity sum = Screens.next(a);
		assertTrue(StandIn.idleUntil(() -> "125".equals(((TextView) sum.findViewById(R.id.txt_integral)).getText().toString())));
		sum.findViewById(R.id.rl_integral_record).performClick();
		UserscorepointgotIndexActivity got = Screens.next(sum);
		ListView gains = got.findViewById(R.id.userscorepointgot_index_listview);
		assertTrue(StandIn.idleUntil(() -> gains.getAdapter().getCount() == 4)); // header + 3 gains
		View gain = gains.getAdapter().getView(1, null, gains);
		assertEquals("+5", ((TextView) gain.findViewById(R.id.txt_integral)).getText().toString());
		assertEquals("每日签到", ((TextView) gain.findViewById(R.id.txt_gettitle)).getText().toString());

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
		// the exchange's points are off the total shown (120, 5 for the check-in, less 50)
		assertTrue(StandIn.idleUntil(() -> "75".equals(((TextView) a.findViewById(R.id.vipspace_jifen_coupon)).getText().toString())));

		// A pull whose coupon reply is the server's refusal still ends.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] refusal = "{\"resultMap\":{\"AICODE\":0,\"reInfos\":\"系统繁忙\"}}".getBytes(StandardCharsets.UTF_8);
		busy.createContext("/", ex -> {
			ex.sendResponseHeaders(200, refusal.length);
			ex.getResponseBody().write(refusal);
			ex.close();
		});
		busy.start();
		System.setProperty("server.url", "http://127.0.0.1:" + busy.getAddress().getPort());
		FrameworkUiTest.drag(a.findViewById(R.id.refresh_view), 100, 500);
		TextView state = a.findViewById(R.id.frame_refresh_state);
		assertEquals("正在刷新...", state.getText().toString());
		assertTrue(StandIn.idleUntil(() -> "刷新成功".equals(state.getText().toString())));
		assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
		busy.stop(0);
	}
}
