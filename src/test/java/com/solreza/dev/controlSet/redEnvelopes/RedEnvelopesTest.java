/*
 * Tests the red-envelope screen, which is opened either directly from an intentMap holding an
 * activity's id, name and image, or through the app via the VIP space's activity list and join
 * button. The envelope can be taken once. The first click shows the amount and puts a coupon for
 * that activity at the head of the user's coupon list. A reopened screen has the envelope disabled
 * and shows the bottom tip. The takers list is checked before and after taking, and the
 * ask-friends button shares the activity's name and image.
 */
package com.solreza.dev.controlSet.redEnvelopes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityIndexActivity;
import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityQueryActivity;
import com.solreza.dev.controlSet.redEnvelopes.activity.RedEnvelopesActivity;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.vipspace.activity.VIPSpaceIndexActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Screens;
import support.Shop;
import support.StandIn;

/** A red envelope (opened from an extension activity's join button): taken once, its takers listed, shared. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopesTest {
	/**
	 * Id of the seeded activity used by open; it is also expected as the new coupon's activityId.
	 */
	private static final String ACTIVITY = "c3d4e5f6a7b8091a2b3c4d5e6f708192";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/** ExtensionactivityQueryActivity's intent: the activity's detail map as intentMap. */
	private static RedEnvelopesActivity open() throws Exception {
		// The map is put as a Serializable extra under intentMap, the form the screen receives it
		// in.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("entityId", ACTIVITY);
		map.put("activityName", "新年抢红包");
		map.put("imagePathFull", "https://www.img.example/red.jpg");
		Intent intent = new Intent().putExtra("intentMap", (Serializable) map);
		RedEnvelopesActivity red = Robolectric.buildActivity(RedEnvelopesActivity.class, intent).setup().get();
		ListView takers = red.findViewById(R.id.red_index_listview);
		// Waits for the takers to load, then idles another 500 ms so loading has settled before
		// the screen is returned.
		assertTrue(StandIn.idleUntil(() -> takers.getAdapter().getCount() > 0));
		StandIn.idle(500);
		return red;
	}

	@Test
	public void theEnvelopeOpensOnceAndItsCouponIsTheUsers() throws Exception {
		RedEnvelopesActivity red = open();
		ListView takers = red.findViewById(R.id.red_index_listview);
		assertEquals("李雷", ((TextView) takers.getAdapter().getView(0, null, takers).findViewById(R.id.txt_red_username)).getText().toString());
		// The layout is enabled because this user has not yet taken the envelope.
		assertTrue(red.findViewById(R.id.red_layout).isEnabled());

		red.findViewById(R.id.red_layout).performClick();
		assertTrue(StandIn.idleUntil(() -> red.findViewById(R.id.layout_red_desc).getVisibility() == View.VISIBLE));
		// The amount shown must match the amountOff of the coupon now at the head of the user's
		// list.
		assertEquals("5", ((TextView) red.findViewById(R.id.txt_red_money)).getText().toString());
		JSONArray mine = Users.reInfos("/console/userCoupon/usercouponMobile.do?mAction=viewList&userId=" + Users.WANGFANG).getJSONArray("viewList");
		assertEquals(ACTIVITY, mine.getJSONObject(0).getString("activityId")); // the newest
		assertEquals("5", mine.getJSONObject(0).getString("amountOff"));

		// A second screen for the same activity must see the envelope as already taken.
		RedEnvelopesActivity again = open();
		assertFalse(again.findViewById(R.id.red_layout).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.layout_red_desc).getVisibility());
		// Instead of the amount, the taken envelope shows the bottom tip.
		assertEquals(View.VISIBLE, again.findViewById(R.id.txt_red_money_tips_bottom).getVisibility());
	}

	/** Home → 我的VIP → 活动专区, as the logged-in user; its running activities listed. */
	public static ExtensionactivityIndexActivity vipActivities() throws Exception {
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.firsttabview_member_layout).performClick();
		VIPSpaceIndexActivity vip = Screens.next(main);
		vip.findViewById(R.id.linact_more).performClick();
		ExtensionactivityIndexActivity list = Screens.next(vip);
		// More than one running activity must be listed before the first row is used.
		assertTrue(StandIn.idleUntil(() -> runningActivities(list).getAdapter().getCount() > 1));
		return list;
	}

	public static ListView runningActivities(ExtensionactivityIndexActivity list) {
		ViewPager pager = list.findViewById(R.id.viewpager);
		// instantiateItem for page 0 returns the running tab's fragment, whose view holds the
		// list.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.extensionactivity_index_listview);
	}

	/** Home → 我的VIP → 活动专区 → 新生红包雨 → 立即参加: the envelope of that activity, its takers, taken once and then among them. */
	@Test
	public void fromTheVipSpacesActivityTheEnvelopeIsThatActivitys() throws Exception {
		ExtensionactivityIndexActivity list = vipActivities();
		ListView doing = runningActivities(list);
		// Row 0 is clicked, which starts that activity's detail screen.
		doing.performItemClick(doing.getAdapter().getView(0, null, doing), 0, 0);
		ExtensionactivityQueryActivity activity = Screens.next(list);
		// Lets the detail load before its join button is pressed.
		StandIn.idle(500);
		activity.findViewById(R.id.extensionactivity_but_joinus).performClick();
		RedEnvelopesActivity red = Screens.next(activity);
		ListView takers = red.findViewById(R.id.red_index_listview);
		// Before the user takes it, this envelope has exactly one taker.
		assertTrue(StandIn.idleUntil(() -> takers.getAdapter().getCount() == 1));
		assertEquals("韩梅梅", ((TextView) takers.getAdapter().getView(0, null, takers).findViewById(R.id.txt_red_username)).getText().toString());
		red.findViewById(R.id.red_layout).performClick();
		assertTrue(StandIn.idleUntil(() -> red.findViewById(R.id.layout_red_desc).getVisibility() == View.VISIBLE));
		JSONArray mine = Users.reInfos("/console/userCoupon/usercouponMobile.do?mAction=viewList&userId=" + Users.WANGFANG).getJSONArray("viewList");
		assertEquals("ext1", mine.getJSONObject(0).getString("activityId")); // the newest
		// opened again, its takers list the user's own envelope first
		activity.findViewById(R.id.extensionactivity_but_joinus).performClick();
		ListView again = ((RedEnvelopesActivity) Screens.next(activity)).findViewById(R.id.red_index_listview);
		// The count rises from one to two only because the take above was stored.
		assertTrue(StandIn.idleUntil(() -> again.getAdapter().getCount() == 2));
		assertEquals("王芳", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.txt_red_username)).getText().toString());
	}

	@Test
	public void askingFriendsSharesTheActivity() throws Exception {
		RedEnvelopesActivity red = open();
		red.findViewById(R.id.but_open_together).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(0); // 微信好友
		// Gives the share time to reach the platform before its recorded shares are read.
		StandIn.idle(100);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(red, Wechat.NAME).getShared();
		// The newest recorded share is the last element of the list.
		Platform.ShareParams sp = shared.get(shared.size() - 1);
		assertEquals("新年抢红包", sp.getTitle());
		assertEquals("https://www.img.example/red.jpg", sp.getImageUrl());
	}
}
