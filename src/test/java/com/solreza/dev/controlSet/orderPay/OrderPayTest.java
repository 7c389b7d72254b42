/*
 * Covers the order-payment screen in two ways. open builds it directly from the intent
 * BuyorderLogic.topay sends. payANewOrder and payFromMyOrders instead reach it through the app's
 * own screens: they settle the cart into a new order, then press that order's pay button in the
 * to-pay tab. The end-to-end test submits with the preselected method and then with the second
 * one, expecting a failure toast, no paid broadcast and the server still reporting topay. Further
 * tests check the remaining time shown for new and seeded orders, the expiry dialog, time
 * formatting, PayResult parsing and the union-pay control's cancel text.
 */
package com.solreza.dev.controlSet.orderPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.alipay.PayResult;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.solreza.dev.controlSet.orderPay.util.TimeCountOrderPay;
import com.solreza.dev.controlSet.orderPay.view.SubmitDialog;
import com.solreza.dev.controlSet.unionPay.JARActivity;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.curricula.CurriculaTest;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.unionpay.uppay.PayActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** Paying an order (as BuyorderLogic.topay opens it): every payment ends unpaid and the screen says so; the countdown. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
	/**
	 * Id of the seeded order that is still to be paid; open also uses it as the orderId extra.
	 */
	private static final String ORDER = "b0c1d2e3f4a5b6c7d8e9f00000000003";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/** BuyorderLogic.topay's intent, with payEndDT in seconds. */
	private static OrderPayIndexActivity open(long payEndDT) {
		// payEndDT is given in seconds and multiplied by 1000 as a long, so open(2) passes 2000
		// ms.
		Intent intent = new Intent().putExtra("orderBean", new OrderInfo("素描课程", "园林景观素描课程", "547.00", ORDER))
				.putExtra("orderId", ORDER).putExtra("payEndDT", 1000 * payEndDT);
		return Robolectric.buildActivity(OrderPayIndexActivity.class, intent).setup().get();
	}

	/**
	 * Scans every broadcast sent so far, not only those from the current payment, for the action
	 * the order fragment's class name spells.
	 */
	private static boolean paidBroadcast() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.talrorel.curricula.frament.BuyoederFragment".equals(i.getAction()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Me tab → 我的关注 → 结算 → 确定下单: a new order to pay, its lines gone from 我的关注; then me tab → 我的关注 → 我的订单 → 待付款 → its 去缴费. */
	private static OrderPayIndexActivity payANewOrder() throws Exception {
		// The shop data and the logged-in state must both be in place before the main screen is
		// built.
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		BuyorderDetailActivity order = CurriculaTest.settleTheCart(main);
		// The new order's id is taken from the detail intent before confirming, so the order can
		// be found later in the to-pay list.
		String id = order.getIntent().getStringExtra("buyOrderId");
		StandIn.idle(500);
		order.findViewById(R.id.btn_sure).performClick();
		// The status text changing to the to-pay tip shows the order has been placed.
		assertTrue(StandIn.idleUntil(() -> order.getString(R.string.buyorder_order_topay_tip).equals(text(order, R.id.txt_order_status))));
		main.findViewById(R.id.personal_layout_my_care).performClick();
		ListView cart = Screens.next(main).findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> cart.getAdapter() != null));
		// An empty cart shows the ordered lines were removed from it.
		assertEquals(0, cart.getAdapter().getCount());
		return payFromMyOrders(main, id);
	}

	/** Me tab → 我的关注 → 我的订单 → 待付款 → the order's 去缴费. */
	private static OrderPayIndexActivity payFromMyOrders(MainActivity main, String id) throws Exception {
		main.findViewById(R.id.personal_layout_my_care).performClick();
		CurriculaVariableInActivity again = Screens.next(main);
		again.findViewById(R.id.txt_my_pay).performClick();
		again.findViewById(R.id.txt_pay_cost).performClick();
		ViewPager tabs = again.findViewById(R.id.view_pager);
		// Page 1 of the pager holds the to-pay list, which is read from that fragment's view.
		ListView topay = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.buyorder_index_listview);
		assertTrue(StandIn.idleUntil(() -> topay.getAdapter() != null && topay.getAdapter().getCount() >= 1));
		int row = 0;
		while (!id.equals(((BuyordersetBean) topay.getAdapter().getItem(row)).buyOrderId)) row++;
		// The row's right-hand button is clicked, and the test then waits because the pay screen
		// is started only afterwards.
		topay.getAdapter().getView(row, null, topay).findViewById(R.id.buyorder_rightbutton).performClick();
		assertTrue(StandIn.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
		return Screens.next(again);
	}

	@Test
	public void aNewOrdersPaymentsEndUnpaidAndTheScreenSaysSo() throws Exception {
		OrderPayIndexActivity pay = payANewOrder();
		// The amount shown is the new order's own total, not the price that open passes.
		assertEquals("¥ 59.0", text(pay, R.id.thirdpay_goodspaysum));
		assertTrue(text(pay, R.id.thirdpay_goodsname).matches("KC\\d{14}")); // the order's number
		// the order's 30 minutes to pay, counting down
		assertTrue(text(pay, R.id.orderpay_lefttimes), text(pay, R.id.orderpay_lefttimes).matches("(29:[0-5]\\d|30:00)"));
		String id = pay.getIntent().getStringExtra("orderId");
		StandIn.idle(500);
		// Clearing earlier toasts lets the null check below see only what the first payment shows.
		ShadowToast.reset(); // the earlier screens' toasts

		pay.findViewById(R.id.orderpay_submit).performClick(); // 微信, checked at start: sent, never paid
		StandIn.idle(500);
		// No toast after the first submit means no missing-data message was shown.
		assertNull(ShadowToast.getLatestToast()); // the order's pay data was complete
		android.widget.LinearLayout ways = pay.findViewById(R.id.thirdpay_paylayout);
		// Child 1 of the payment-method layout selects the second method before submitting again.
		ways.getChildAt(1).performClick(); // 支付宝
		pay.findViewById(R.id.orderpay_submit).performClick();
		assertTrue(StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(pay.isFinishing());
		assertFalse(paidBroadcast());
		// After both attempts the server still reports the order as topay.
		assertEquals("topay", Users.reInfos("/console/bsOrder/bsorderMobile.do?mAction=view&orderId=" + id).getString("orderStatusCode"));
	}

	/** The seeded order to pay, made ten minutes before: what is left of its 30 minutes counts down. */
	@Test
	public void aSeededOrderToPayCountsDownTheRestOfItsHalfHour() throws Exception {
		Shop.start();
		Screens.loggedIn();
		OrderPayIndexActivity pay = payFromMyOrders(Screens.main(R.id.id_tab_bottom_personal), ORDER);
		assertEquals("KC202612100001", text(pay, R.id.thirdpay_goodsname));
		// An order made ten minutes earlier has roughly twenty minutes left, so the text must fall
		// between 10:00 and 20:59.
		assertTrue(text(pay, R.id.orderpay_lefttimes), text(pay, R.id.orderpay_lefttimes).matches("(1\\d|20):[0-5]\\d"));
	}

	@Test
	public void whenTheTimeRunsOutPayingStopsAndTheDialogSaysWhy() throws Exception {
		// The order has two seconds to pay. Three seconds of idling lets the countdown reach zero
		// and run its end handling.
		OrderPayIndexActivity pay = open(2);
		StandIn.idle(3000);
		assertEquals("00:00", ((TextView) pay.findViewById(R.id.orderpay_lefttimes)).getText().toString());
		assertFalse(pay.findViewById(R.id.orderpay_submit).isClickable());
		assertTrue(ShadowDialog.getLatestDialog() instanceof SubmitDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void countdownTextIsMinutesAndSecondsTwoDigitsEach() {
		// The instance is built only to call formatTime.
		TimeCountOrderPay t = new TimeCountOrderPay(RuntimeEnvironment.getApplication(), 0, 1000, null, null);
		// Milliseconds are truncated to whole seconds, so 999 gives 00:00 and 65000 gives one
		// minute five seconds as 01:05. Minutes are not capped at 59, so 125 minutes shows 125:00.
		assertEquals("00:00", t.formatTime(999));
		assertEquals("01:05", t.formatTime(65000));
		assertEquals("125:00", t.formatTime(125 * 60000));
	}

	@Test
	public void payResultReadsStatusAndResultAndToleratesMissingOnes() {
		// A map holding only resultStatus leaves result null, and a null map leaves both values
		// null rather than throwing.
		PayResult r = new PayResult(Collections.singletonMap("resultStatus", "6001"));
		assertEquals("6001", r.getResultStatus());
		assertNull(r.getResult());
		assertNull(new PayResult(null).getResultStatus());
	}

	@Test
	public void unionPayControlClosesUnpaidAndTheScreenSaysSo() {
		JARActivity jar = Robolectric.buildActivity(JARActivity.class, new Intent().putExtra("tn", "201612170000001")).setup().get();
		jar.findViewById(R.id.unionpay_pay).performClick();
		// The pay button starts the payment control, passing on the same tn the JARActivity
		// received.
		Intent toControl = shadowOf(jar).getNextStartedActivity();
		assertEquals("201612170000001", toControl.getStringExtra("tn"));
		Activity control = Robolectric.buildActivity(PayActivity.class, toControl).setup().get();
		// Robolectric does not return a started activity's result by itself, so the control's code
		// and intent are fed back to JARActivity by hand.
		shadowOf(jar).receiveResult(toControl, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
		assertEquals("用户取消了支付", ((TextView) jar.findViewById(R.id.unionpay_result)).getText().toString());
	}
}
