package com.talrorel.orders.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponIndexActivity;
import com.talrorel.orders.afterService.activity.AfterserviceenrollAddActivity;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.orders.buyorder.activity.BuyorderModeActivity;
import com.talrorel.orders.buyorder.activity.BuyorderQueryActivity;
import com.talrorel.orders.product.ProductPagesTest;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The orders in tabs by status (opened by a submitted order on its tab, "flg"), cancelling and deleting from the list, and the
 * post-sale list of finished orders with its after-sale request; applying for a paid course's refund and confirming an editing order, from the orders that a bought product opens. */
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

	/** Turned (recreated with its saved state), the orders screen's paid tab still lists the paid orders only. */
	@Test
	public void theTabsKeepTheirStatusesWhenRecreated() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity.class).putExtra("flg", 2);
		org.robolectric.android.controller.ActivityController<com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity> screen =
				Robolectric.buildActivity(com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity.class, intent).setup();
		screen.recreate();
		ViewPager pager = screen.get().findViewById(com.example.bssframe.R.id.view_pager);
		ListView paid = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":2")
				.getView().findViewById(R.id.buyorder_index_listview);
		assertTrue(StandIn.idleUntil(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 1));
		assertEquals("b0c1d2e3f4a5b6c7d8e9f00000000004", ((BuyordersetBean) paid.getAdapter().getItem(0)).buyOrderId);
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

		// 申请售后 on the order's goods opens the request for that order and goods.
		View apply = finished.getChildAt(0).findViewById(R.id.ordercommodity_price);
		assertEquals(View.VISIBLE, apply.getVisibility());
		apply.performClick();
		AfterserviceenrollAddActivity request = Screens.next(a);
		assertEquals("b0c1d2e3f4a5b6c7d8e9f00000000002", ((BuyordersetBean) request.getIntent().getSerializableExtra("buyordersetBean")).buyOrderId);
	}

	/** An order to pay is cancelled from its row; opened again, the tab of all orders deletes the cancelled one. */
	@Test
	public void cancelsThenDeletesFromTheList() throws Exception {
		String topay = "b0c1d2e3f4a5b6c7d8e9f00000000003";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity.class).putExtra("flg", 1);
		FragmentActivity a = Robolectric.buildActivity(com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity.class, intent).setup().get();
		ListView pay = page(a, 1);
		assertTrue(StandIn.idleUntil(() -> pay.getAdapter().getCount() == 1));
		pay.measure(0, 0);
		pay.layout(0, 0, 1080, 3000);
		pay.getChildAt(0).findViewById(R.id.buyorder_leftbutton).performClick(); // 取消订单
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> "cancel".equals(status(topay))));

		FragmentActivity again = Robolectric.buildActivity(com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity.class,
				new Intent(intent).putExtra("flg", 0)).setup().get();
		ListView all = page(again, 0);
		assertTrue(StandIn.idleUntil(() -> all.getAdapter().getCount() > 0));
		all.measure(0, 0);
		all.layout(0, 0, 1080, 3000);
		View row = null;
		for (int i = 0; i < all.getChildCount(); i++) {
			if (topay.equals(((BuyordersetBean) all.getAdapter().getItem(i)).buyOrderId)) row = all.getChildAt(i);
		}
		row.findViewById(R.id.buyorder_rightbutton).performClick(); // 删除订单
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> status(topay) == null));
	}

	/** Me tab → 浏览历史 → a product → 立即购买 → 货到付款 → 提交订单: the orders screen that the submitted order opens. */
	private static FragmentActivity ordersAfterBuyingNow() throws Exception {
		ProductbaseQueryActivity product = ProductPagesTest.viewedProduct();
		product.findViewById(R.id.choose_this).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.parameter_selection_sure_shopping).performClick();
		assertTrue(StandIn.idleUntil(() -> shadowOf(product).peekNextStartedActivity() != null));
		return submittedCashOnArrival(Screens.next(product));
	}

	/** The order screen's 货到付款, then 提交订单: the orders screen that the submitted order opens. */
	public static FragmentActivity submittedCashOnArrival(BuyorderQueryActivity order) throws Exception {
		order.findViewById(R.id.buyorder_payment_layout).performClick();
		BuyorderModeActivity mode = Screens.next(order);
		mode.findViewById(R.id.txt_cash_on_arrival).performClick();
		mode.findViewById(com.solreza.dev.R.id.btn_commit).performClick();
		shadowOf(order).receiveResult(mode.getIntent(), shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
		order.findViewById(R.id.buyorder_rightbutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(order::isFinishing));
		return Screens.next(order);
	}

	/** From the orders a bought product opens, 申请退款 on the paid course of the 已缴费 tab asks for the refund, and the list of
	 * all orders shows the course 退款中. */
	@Test
	public void appliesForAPaidCoursesRefund() throws Exception {
		FragmentActivity orders = ordersAfterBuyingNow();
		ViewPager pager = orders.findViewById(com.example.bssframe.R.id.view_pager);
		pager.setCurrentItem(2);
		StandIn.idleUntil(() -> true);
		ListView paid = page(orders, 2);
		assertTrue(StandIn.idleUntil(() -> paid.getAdapter().getCount() == 1));
		paid.measure(0, 0);
		paid.layout(0, 0, 1080, 3000);
		paid.getChildAt(0).findViewById(R.id.buyorder_leftbutton).performClick(); // 申请退款
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		String course = "b0c1d2e3f4a5b6c7d8e9f00000000004";
		assertTrue(StandIn.idleUntil(() -> "torefund".equals(status(course))));
		pager.setCurrentItem(0);
		StandIn.idleUntil(() -> true);
		ListView all = page(orders, 0);
		assertTrue(StandIn.idleUntil(() -> {
			for (int i = 0; i < all.getAdapter().getCount(); i++) {
				BuyordersetBean row = (BuyordersetBean) all.getAdapter().getItem(i);
				if (course.equals(row.buyOrderId)) return "torefund".equals(row.orderStatusCode);
			}
			return false;
		}));
	}

	/** From the same orders, the editing shop order's row opens its detail; its 优惠券 takes 满100减20 (its goods come to 100.00, the
	 * 105.00 with postage less 20 is left); 提交订单 confirms it to pay, and the detail shows the order's 30 minutes to pay counting
	 * down (with none it reloaded the order again and again at 00:00:00). */
	@Test
	public void confirmsAnEditingOrderFromItsDetail() throws Exception {
		FragmentActivity orders = ordersAfterBuyingNow();
		((ViewPager) orders.findViewById(com.example.bssframe.R.id.view_pager)).setCurrentItem(0);
		StandIn.idleUntil(() -> true);
		ListView all = page(orders, 0);
		assertTrue(StandIn.idleUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0));
		int row = 0;
		while (!"b0c1d2e3f4a5b6c7d8e9f00000000005".equals(((BuyordersetBean) all.getAdapter().getItem(row)).buyOrderId)) row++;
		all.performItemClick(all.getAdapter().getView(row, null, all), row, row);
		BuyorderDetailActivity detail = Screens.next(orders);
		StandIn.idle(500);
		detail.findViewById(R.id.layout_order_coupon).performClick();
		Intent pick = shadowOf(detail).peekNextStartedActivity();
		UsercouponIndexActivity coupons = Screens.next(detail);
		ListView usable = coupons.findViewById(R.id.usercoupon_able_content);
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter().getCount() == 1));
		usable.performItemClick(null, 0, 0);
		assertTrue(StandIn.idleUntil(coupons::isFinishing));
		shadowOf(detail).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertTrue(((android.widget.TextView) detail.findViewById(R.id.txt_total_price)).getText().toString().contains("85"));
		detail.findViewById(R.id.btn_sure).performClick();
		android.widget.TextView left = detail.findViewById(R.id.txt_description_content);
		assertTrue(StandIn.idleUntil(() -> left.getText().toString().startsWith("剩余")));
		assertTrue(left.getText().toString(), left.getText().toString().matches("剩余 00:(29:[0-5]\\d|30:00)"));
		assertTrue(((android.widget.TextView) detail.findViewById(R.id.txt_total_price_one)).getText().toString().contains("85"));
		assertEquals("topay", status("b0c1d2e3f4a5b6c7d8e9f00000000005"));
	}

	/** The status of the order with that orderId in the stand-in's store, null when there is none. */
	private static String status(String orderId) {
		try {
			org.json.JSONArray orders = Shop.records("/console/bsOrder/bsorderMobile.do", "userId=" + Shop.USER);
			for (int i = 0; i < orders.length(); i++) {
				if (orderId.equals(orders.getJSONObject(i).optString("orderId"))) return orders.getJSONObject(i).getString("orderStatusCode");
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
