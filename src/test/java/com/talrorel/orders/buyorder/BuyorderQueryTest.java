/*
 * Drives the order confirmation screen BuyorderQueryActivity and the screens it opens, with data
 * loaded by Shop.start(), and checks the stored orders through Shop.records. There is no @Before:
 * each test starts the shop itself, then builds the screen with a buyOrderId, some of them through
 * open(), which adds flg 2. Chooser screens send their results back by hand: the test takes the
 * finished child's result code and intent and passes them to receiveResult together with the
 * intent that started the child.
 */
package com.talrorel.orders.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.solreza.dev.controlSet.distribution.activity.OrderdistributionQueryActivity;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponIndexActivity;
import com.talrorel.orders.buyorder.activity.BuyorderQueryActivity;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddresschooseIndexActivity;

import org.json.JSONObject;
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

/** The order confirmation screen opened from the cart's checkout: its goods and total, submitting it on to the pay screen, which
 * ends unpaid; choosing the delivery address and a coupon; a shop order's receiving, logistics, cancelling and deleting by buyOrderId. */
@RunWith(RobolectricTestRunner.class)
public class BuyorderQueryTest {

	/**
	 * The order being edited, used by most tests; the last test cancels it and then deletes it.
	 */
	static final String EDITING = "b0c1d2e3f4a5b6c7d8e9f00000000005";

	@Test
	public void showsTheOrderAndSubmitsItToPay() throws Exception {
		Shop.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyorderQueryActivity.class);
		// flg 2 and the cart goods ids are passed as the cart's checkout passes them.
		intent.putExtra("flg", 2);
		intent.putExtra("buyOrderId", EDITING);
		intent.putExtra("cartGoodsIds", "cg1,cg2");
		final BuyorderQueryActivity a = Robolectric.buildActivity(BuyorderQueryActivity.class, intent).setup().get();
		final LinearLayout goods = (LinearLayout) a.findViewById(R.id.ordercommodity_layout);
		final TextView name = (TextView) a.findViewById(R.id.contactName);
		// Goods and contact name are both filled from replies, so the wait needs both before it
		// ends.
		assertTrue(StandIn.idleUntil(() -> goods.getChildCount() == 2 && "王芳".equals(name.getText().toString())));
		assertEquals("校园笔记本", ((TextView) goods.getChildAt(0).findViewById(R.id.ordercommodity_name)).getText().toString());
		// Two goods rows but a count of 3, so the count is not the number of rows.
		assertEquals("共3门课程 合计 ", ((TextView) a.findViewById(R.id.buyorder_query_num)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.buyorder_query_price)).getText().toString().contains("105.0"));

		// The right button submits; the dialog's right button confirms.
		a.findViewById(R.id.buyorder_rightbutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> a.isFinishing()));
		// The pay screen gets an OrderInfo under "orderBean", whose price is the string "105.0".
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderPayIndexActivity.class.getName(), pay.getComponent().getClassName());
		OrderInfo bean = (OrderInfo) pay.getSerializableExtra("orderBean");
		assertEquals("105.0", bean.price);
		// Submitting stores the status "topay" together with the order's address and shipping
		// type.
		JSONObject order = Shop.records("/console/bsOrder/bsorderMobile.do", "buyOrderId=" + EDITING).getJSONObject(0);
		assertEquals("topay", order.getString("orderStatusCode"));
		assertEquals("a1d0e55c0c1a4f7e9b2d3c4e5f6a7b81", order.getString("addressId"));
		assertEquals("express", order.getString("shippingType"));

		// 支付宝 on the pay screen: the payment ends unpaid, the screen says so, the order stays to pay.
		OrderPayIndexActivity p = Robolectric.buildActivity(OrderPayIndexActivity.class, pay).setup().get();
		((LinearLayout) p.findViewById(R.id.thirdpay_paylayout)).getChildAt(1).performClick();
		// Gives the pay screen time after the payment choice before submit is pressed.
		StandIn.idle(1500);
		p.findViewById(R.id.orderpay_submit).performClick();
		assertTrue(StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		// After a failed payment the pay screen stays open instead of finishing.
		assertFalse(p.isFinishing());
		assertEquals("topay", Shop.records("/console/bsOrder/bsorderMobile.do", "buyOrderId=" + EDITING).getJSONObject(0).getString("orderStatusCode"));
	}

	/** 优惠券 on the editing order: 满100减20 is checked against it, and the order shows what is left to pay. */
	@Test
	public void aCouponPickedOnTheOrderTakesItsAmountOff() throws Exception {
		Shop.start();
		// Built without open(), so no flg extra is passed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyorderQueryActivity.class).putExtra("buyOrderId", EDITING);
		BuyorderQueryActivity a = Robolectric.buildActivity(BuyorderQueryActivity.class, intent).setup().get();
		TextView price = a.findViewById(R.id.buyorder_query_price);
		// The total must show 105.0 before the coupon is picked, so that the change to 85.0 can be
		// seen.
		assertTrue(StandIn.idleUntil(() -> price.getText().toString().contains("105.0")));
		a.findViewById(R.id.buyorder_merchantCoupon_layout).performClick();
		// peekNextStartedActivityForResult leaves the request in place and keeps its intent for
		// receiveResult; Screens.next then takes that same started activity.
		Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
		UsercouponIndexActivity coupons = Screens.next(a);
		ListView usable = coupons.findViewById(R.id.usercoupon_able_content);
		// The adapter stays null until the coupon reply arrives, so the wait checks for null
		// first.
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter() != null && usable.getAdapter().getCount() == 1));
		usable.performItemClick(null, 0, 0);
		assertTrue(StandIn.idleUntil(coupons::isFinishing));
		// The coupon screen's result is handed to the order by hand, with the intent that started
		// it.
		shadowOf(a).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// 105.0 minus the coupon's 20.0 leaves 85.0.
		assertTrue(StandIn.idleUntil(() -> price.getText().toString().contains("85.0")));
		assertTrue(((TextView) a.findViewById(R.id.buyorder_merchantCoupon)).getText().toString().contains("20.0"));
	}

	/** 立即购买 on a product (as the recently viewed list opens it) makes the order of that product and opens it. */
	@Test
	public void buyingNowOpensTheOrderOfTheProduct() throws Exception {
		Shop.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductbaseQueryActivity.class)
				.putExtra("productId", "p0000000000000000000000000000001").putExtra("myCartId", "c4a7000000000000000000000000c001");
		ProductbaseQueryActivity product = Robolectric.buildActivity(ProductbaseQueryActivity.class, intent).setup().get();
		StandIn.idleUntil(() -> true);
		product.findViewById(R.id.choose_this).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.parameter_selection_sure_shopping).performClick();
		// Screens.next is called only once the product screen has started the order screen.
		assertTrue(StandIn.idleUntil(() -> shadowOf(product).peekNextStartedActivity() != null));
		BuyorderQueryActivity order = Screens.next(product);
		LinearLayout goods = (LinearLayout) order.findViewById(R.id.ordercommodity_layout);
		assertTrue(StandIn.idleUntil(() -> goods.getChildCount() == 1));
		assertEquals("高等数学精讲", ((TextView) goods.getChildAt(0).findViewById(R.id.ordercommodity_name)).getText().toString());
		assertTrue(((TextView) order.findViewById(R.id.buyorder_query_price)).getText().toString().contains("39"));
	}

	/**
	 * Builds the screen with flg 2 added to the given intent.
	 */
	private static BuyorderQueryActivity open(Intent intent) {
		return Robolectric.buildActivity(BuyorderQueryActivity.class, intent.putExtra("flg", 2)).setup().get();
	}

	/** The address chooser's pick comes back to the order, which shows it and submits it. */
	@Test
	public void choosesTheDeliveryAddress() throws Exception {
		Shop.start();
		BuyorderQueryActivity a = open(new Intent(RuntimeEnvironment.getApplication(), BuyorderQueryActivity.class).putExtra("buyOrderId", EDITING));
		TextView name = (TextView) a.findViewById(R.id.contactName);
		assertTrue(StandIn.idleUntil(() -> "王芳".equals(name.getText().toString())));
		a.findViewById(R.id.address_top).performClick();
		AasubjectaddresschooseIndexActivity choose = Screens.next(a);
		ListView list = choose.findViewById(R.id.aasubjectaddress_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// The list has no child views until it is measured and laid out, so getChildAt(1) would
		// otherwise be null; after layout it is the second row.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 3000);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Picking an address finishes the chooser at once, with no wait.
		assertTrue(choose.isFinishing());
		// choose.getIntent() is the intent that started the chooser, used as the request to
		// answer.
		shadowOf(a).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("王建国", name.getText().toString());

		a.findViewById(R.id.buyorder_rightbutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> a.isFinishing()));
		// After submit the order's addressId is that of the second address in the chooser.
		assertEquals("a1d0e55c0c1a4f7e9b2d3c4e5f6a7b82",
				Shop.records("/console/bsOrder/bsorderMobile.do", "buyOrderId=" + EDITING).getJSONObject(0).getString("addressId"));
	}

	/** A shipped order with its last delivery step is received; then 查看物流 shows the delivery; an editing order is cancelled, then deleted. */
	@Test
	public void receivesShowsTheDeliveryCancelsAndDeletes() throws Exception {
		Shop.start();
		// A shipped order together with the id of its delivery, passed as "distributionId".
		String shipped = "b0c1d2e3f4a5b6c7d8e9f00000000006", delivery = "d0000000000000000000000000000001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyorderQueryActivity.class).putExtra("buyOrderId", shipped)
				.putExtra("distributionId", delivery);
		BuyorderQueryActivity a = open(intent);
		TextView step = (TextView) a.findViewById(R.id.buyorder_logistics_detail);
		// The last delivery step is shown once the reply has been handled.
		assertTrue(StandIn.idleUntil(() -> "【广州】已签收".equals(step.getText().toString())));
		a.findViewById(R.id.buyorder_rightbutton).performClick(); // 确认收货
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> a.isFinishing()));
		// Confirming receipt stores the status "finish".
		assertEquals("finish", Shop.records("/console/bsOrder/bsorderMobile.do", "buyOrderId=" + shipped).getJSONObject(0).getString("orderStatusCode"));

		// new Intent(intent) copies the extras, so the same order is opened again, now received.
		BuyorderQueryActivity done = open(new Intent(intent));
		assertTrue(StandIn.idleUntil(() -> "【广州】已签收".equals(((TextView) done.findViewById(R.id.buyorder_logistics_detail)).getText().toString())));
		done.findViewById(R.id.buyorder_leftbutton).performClick(); // 查看物流
		OrderdistributionQueryActivity logistics = Screens.next(done);
		assertEquals("顺丰速运", ((TextView) logistics.findViewById(R.id.orderdistribution_companyName)).getText().toString());
		assertEquals("BO202610050002", ((TextView) logistics.findViewById(R.id.orderdistribution_ordernums)).getText().toString());

		// EDITING is opened again, this time to cancel it.
		BuyorderQueryActivity editing = open(new Intent(RuntimeEnvironment.getApplication(), BuyorderQueryActivity.class).putExtra("buyOrderId", EDITING));
		assertTrue(StandIn.idleUntil(() -> ((LinearLayout) editing.findViewById(R.id.ordercommodity_layout)).getChildCount() == 2));
		editing.findViewById(R.id.buyorder_leftbutton).performClick(); // 取消订单
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> editing.isFinishing()));
		assertEquals("cancel", Shop.records("/console/bsOrder/bsorderMobile.do", "buyOrderId=" + EDITING).getJSONObject(0).getString("orderStatusCode"));

		// Opened again after the cancel; the right button now deletes it.
		BuyorderQueryActivity cancelled = open(new Intent(RuntimeEnvironment.getApplication(), BuyorderQueryActivity.class).putExtra("buyOrderId", EDITING));
		assertTrue(StandIn.idleUntil(() -> ((LinearLayout) cancelled.findViewById(R.id.ordercommodity_layout)).getChildCount() == 2));
		cancelled.findViewById(R.id.buyorder_rightbutton).performClick(); // 删除订单
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> cancelled.isFinishing()));
		// After deleting, no record of the user has EDITING's buyOrderId.
		org.json.JSONArray left = Shop.records("/console/bsOrder/bsorderMobile.do", "userId=" + Shop.USER);
		for (int i = 0; i < left.length(); i++) assertFalse(EDITING.equals(left.getJSONObject(i).optString("buyOrderId")));
	}
}
