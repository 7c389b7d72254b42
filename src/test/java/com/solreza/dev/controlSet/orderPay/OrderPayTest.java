package com.solreza.dev.controlSet.orderPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.alipay.PayResult;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.solreza.dev.controlSet.orderPay.util.TimeCountOrderPay;
import com.solreza.dev.controlSet.orderPay.view.SubmitDialog;
import com.solreza.dev.controlSet.unionPay.JARActivity;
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

import support.StandIn;

/** Paying an order (as BuyorderLogic.topay opens it): every payment ends unpaid and the screen says so; the countdown. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
	private static final String ORDER = "e5f6a7b8c9d0112b3c4d5e6f708192a3";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/** BuyorderLogic.topay's intent, with payEndDT in seconds. */
	private static OrderPayIndexActivity open(long payEndDT) {
		Intent intent = new Intent().putExtra("orderBean", new OrderInfo("素描课程", "园林景观素描课程", "547.00", ORDER))
				.putExtra("orderId", ORDER).putExtra("payEndDT", 1000 * payEndDT);
		return Robolectric.buildActivity(OrderPayIndexActivity.class, intent).setup().get();
	}

	private static boolean paidBroadcast() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.talrorel.curricula.frament.BuyoederFragment".equals(i.getAction()));
	}

	@Test
	public void alipayEndsUnpaidAndTheScreenSaysSo() throws Exception {
		OrderPayIndexActivity pay = open(900);
		assertEquals("素描课程", ((TextView) pay.findViewById(R.id.thirdpay_goodsname)).getText().toString());
		assertEquals("¥ 547.00", ((TextView) pay.findViewById(R.id.thirdpay_goodspaysum)).getText().toString());
		StandIn.idle(1000);
		assertTrue(((TextView) pay.findViewById(R.id.orderpay_lefttimes)).getText().toString().startsWith("14:5"));

		android.widget.LinearLayout ways = pay.findViewById(R.id.thirdpay_paylayout);
		ways.getChildAt(1).performClick(); // 支付宝
		// the order's pay data from the server first, then the payment
		StandIn.idle(1500);
		pay.findViewById(R.id.orderpay_submit).performClick();
		assertTrue(StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(pay.isFinishing());
		assertFalse(paidBroadcast());
	}

	@Test
	public void wechatSendsTheOrdersRequestAndStaysUnpaid() throws Exception {
		OrderPayIndexActivity pay = open(900);
		StandIn.idle(1500);
		pay.findViewById(R.id.orderpay_submit).performClick(); // 微信, checked at start
		StandIn.idle(1000);
		assertFalse(pay.isFinishing());
		assertFalse(paidBroadcast());
		assertNull(ShadowToast.getLatestToast()); // the order's pay data was complete
	}

	@Test
	public void whenTheTimeRunsOutPayingStopsAndTheDialogSaysWhy() throws Exception {
		OrderPayIndexActivity pay = open(2);
		StandIn.idle(3000);
		assertEquals("00:00", ((TextView) pay.findViewById(R.id.orderpay_lefttimes)).getText().toString());
		assertFalse(pay.findViewById(R.id.orderpay_submit).isClickable());
		assertTrue(ShadowDialog.getLatestDialog() instanceof SubmitDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void countdownTextIsMinutesAndSecondsTwoDigitsEach() {
		TimeCountOrderPay t = new TimeCountOrderPay(RuntimeEnvironment.getApplication(), 0, 1000, null, null);
		assertEquals("00:00", t.formatTime(999));
		assertEquals("01:05", t.formatTime(65000));
		assertEquals("125:00", t.formatTime(125 * 60000));
	}

	@Test
	public void payResultReadsStatusAndResultAndToleratesMissingOnes() {
		PayResult r = new PayResult(Collections.singletonMap("resultStatus", "6001"));
		assertEquals("6001", r.getResultStatus());
		assertNull(r.getResult());
		assertNull(new PayResult(null).getResultStatus());
	}

	@Test
	public void unionPayControlClosesUnpaidAndTheScreenSaysSo() {
		JARActivity jar = Robolectric.buildActivity(JARActivity.class, new Intent().putExtra("tn", "201612170000001")).setup().get();
		jar.findViewById(R.id.unionpay_pay).performClick();
		Intent toControl = shadowOf(jar).getNextStartedActivity();
		assertEquals("201612170000001", toControl.getStringExtra("tn"));
		Activity control = Robolectric.buildActivity(PayActivity.class, toControl).setup().get();
		shadowOf(jar).receiveResult(toControl, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
		assertEquals("用户取消了支付", ((TextView) jar.findViewById(R.id.unionpay_result)).getText().toString());
	}
}
