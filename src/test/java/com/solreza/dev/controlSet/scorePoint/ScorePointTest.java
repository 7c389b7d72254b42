/*
 * Drives the points screens under Robolectric for one logged-in user: the summary screen's total
 * and history row, the exchange loop reached from the personal tab, the gain record, the gain and
 * rule lists, the spent record, and the row conversion in UserscorepointsumLogic. Each screen
 * fills after it is set up, so most checks go through StandIn.idleUntil rather than reading views
 * at once. The exchange test walks screen to screen with Screens.next and then checks the coupons
 * issued through Users.reInfos. The other tests each build one activity directly, so their counts
 * describe the state before any exchange.
 */
package com.solreza.dev.controlSet.scorePoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgainQueryActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointruleIndexActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointsumIndexActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointusedIndexActivity;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointsumBean;
import com.solreza.dev.controlSet.scorePoint.logic.UserscorepointsumLogic;
import com.talrorel.activity.home.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** My points (from the me tab): the total and its rows, the exchange, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScorePointTest {

	/**
	 * Runs before every test: StandIn.start is called before Users.login, and each test relies on
	 * that login for the user whose points are shown.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/**
	 * Finds the view by id and reads its text, which throws if the id is missing from the layout
	 * or is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter to build row i with no recycled view, so a row can be read even if the
	 * ListView has not laid it out on screen.
	 */
	private static String rowText(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsTheUsersPointTotalAndOpensTheRecordWithIt() throws Exception {
		UserscorepointsumIndexActivity sum = Robolectric.buildActivity(UserscorepointsumIndexActivity.class).setup().get();
		// The total is awaited rather than read, because the summary fills in after setup; 120 is
		// the starting total the exchange test spends down from.
		assertTrue(StandIn.idleUntil(() -> "120".equals(text(sum, R.id.txt_integral))));
		ListView rows = sum.findViewById(R.id.userscorepointsum_index_listview);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("2026-12-15 08:00:00", rowText(rows, 0, R.id.sumedDtStr));

		// The record row passes the shown total along, so the gain record receives "120" as its
		// pointNum extra, the same value the record test supplies by hand.
		sum.findViewById(R.id.rl_integral_record).performClick();
		Intent next = shadowOf(sum).getNextStartedActivity();
		assertEquals(UserscorepointgotIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("120", next.getStringExtra("pointNum"));
	}

	/** Me tab → 我的积分 → 积分兑换 until the points run out: each rule's coupon is the user's and its points off the total; then refused. */
	@Test
	public void exchangeAddsTheRulesCouponAndTakesItsPointsOff() throws Exception {
		// Shop.start and Screens.loggedIn run before the main screen is built, so the personal tab
		// opens for a logged-in user.
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_my_integral).performClick();
		UserscorepointsumIndexActivity sum = Screens.next(main);
		assertTrue(StandIn.idleUntil(() -> "120".equals(text(sum, R.id.txt_integral))));
		// Each pass spends one exchange of 50 points: 120 becomes 70, then 20, and the shown total
		// must match each step.
		for (String left : new String[] {"70", "20"}) {
			// Clearing the recorded toasts makes sure the awaited success toast comes from this
			// click and not from the previous pass.
			ShadowToast.reset();
			sum.findViewById(R.id.get_userscorepoint_ll).performClick();
			assertTrue(StandIn.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(StandIn.idleUntil(() -> left.equals(text(sum, R.id.txt_integral))));
		}
		// with fewer points than the exchange costs it is refused: the total stays, no coupon is issued
		sum.findViewById(R.id.get_userscorepoint_ll).performClick();
		// No reset is needed here, because the refusal text differs from the success text, so a
		// match can only come from this click.
		assertTrue(StandIn.idleUntil(() -> "积分不足，兑换失败".equals(ShadowToast.getTextOfLatestToast())));
		// Read at once: the refusal leaves the total at 20, the value after the second exchange.
		assertEquals("20", text(sum, R.id.txt_integral));
		JSONObject mine = Users.reInfos("/console/userCoupon/usercouponMobile.do?mAction=viewList&userId=" + Users.WANGFANG
				+ "&couponTypeCode=3953791ec0a80055261426146e1ee680");
		// Two coupons of the rule's type, one for each successful exchange and none for the
		// refused one; the first listed carries status code "D".
		assertEquals(2, mine.getInt("countRecord"));
		assertEquals("D", mine.getJSONArray("viewList").getJSONObject(0).getString("couponStatusCode"));
		// 商品兑换记录 lists it first, above the earlier exchange
		sum.findViewById(R.id.rl_commodity_record).performClick();
		// Screens.next returns the activity started from the summary screen, here the spent-points
		// record.
		ListView used = ((UserscorepointusedIndexActivity) Screens.next(sum)).findViewById(R.id.userscorepointused_index_listview);
		// Three rows: the two exchanges just made plus the one spent record that
		// usedRecordShowsPointsSpent finds on a fresh screen.
		assertTrue(StandIn.idleUntil(() -> used.getAdapter().getCount() == 3));
		assertEquals("-50", rowText(used, 0, R.id.txt_integral));
		// The timestamps are compared as strings, which orders them correctly because both use the
		// same zero-padded pattern; the newest exchange comes first.
		assertTrue(rowText(used, 0, R.id.txt_time).compareTo("2026-12-12 10:20:00") > 0);
	}

	@Test
	public void recordListsOnlyTheUsersGainsWithTheTotalItWasGiven() throws Exception {
		// The total is handed over as a string extra named pointNum, as the summary screen sends
		// it.
		Intent intent = new Intent().putExtra("pointNum", "120");
		UserscorepointgotIndexActivity got = Robolectric.buildActivity(UserscorepointgotIndexActivity.class, intent).setup().get();
		ListView list = got.findViewById(R.id.userscorepointgot_index_listview);
		// one header row above the gains
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		// The header shows the total taken from the extra, not one recomputed from the rows.
		assertEquals("120", text(got, R.id.vipspace_jifen_coupon));
		// Index 1 is the first gain, because row 0 is the header.
		assertEquals("+20", rowText(list, 1, R.id.txt_integral));
		assertEquals("每日签到", rowText(list, 1, R.id.txt_gettitle));
	}

	@Test
	public void gainRulesListOnlyRulesThatGivePoints() throws Exception {
		UserscorepointgainQueryActivity gain = Robolectric.buildActivity(UserscorepointgainQueryActivity.class).setup().get();
		ListView list = gain.findViewById(R.id.list_content);
		// The adapter is checked for null first because this list has none until its data arrives,
		// and calling getCount on a null adapter would throw while waiting.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("每日签到", rowText(list, 0, R.id.get_scorepoint_type));
	}

	@Test
	public void ruleListShowsEveryRuleAndWhetherItGivesOrTakesPoints() throws Exception {
		UserscorepointruleIndexActivity rules = Robolectric.buildActivity(UserscorepointruleIndexActivity.class).setup().get();
		ListView list = rules.findViewById(R.id.userscorepointrule_index_listview);
		// Three rules in all, both the ones that give points and the ones that take them; the gain
		// list above shows only the two that give.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Index 2, the last rule, is the exchange rule that costs 50 points.
		assertEquals("50积分兑换10元优惠券", rowText(list, 2, R.id.pointRuleExpression));
	}

	@Test
	public void usedRecordShowsPointsSpent() throws Exception {
		UserscorepointusedIndexActivity used = Robolectric.buildActivity(UserscorepointusedIndexActivity.class).setup().get();
		ListView list = used.findViewById(R.id.userscorepointused_index_listview);
		// One spent record on a fresh screen, shown as a negative amount with the coupon it
		// bought.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1));
		assertEquals("-50", rowText(list, 0, R.id.txt_integral));
		assertEquals("10元优惠券", rowText(list, 0, R.id.txt_tit));
	}

	@Test
	public void sumRowsKeepMissingKeysUnsetAndABadRowDropsTheList() throws Exception {
		// A row without sumedDtStr converts with that field left null, not filled with a default.
		List<UserscorepointsumBean> rows = UserscorepointsumLogic.json2bean(new JSONArray("[{\"pointNum\":\"7\"}]"));
		assertEquals("7", rows.get(0).pointNum);
		assertNull(rows.get(0).sumedDtStr);
		// One element that is not an object (the number 3) makes the whole conversion return null
		// instead of skipping that element.
		assertNull(UserscorepointsumLogic.json2bean(new JSONArray("[{\"pointNum\":\"7\"}, 3]")));
	}
}
