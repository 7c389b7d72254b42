package com.talrorel.iforge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.talrorel.iforge.usercart.activity.UsercartIndexActivity;
import com.talrorel.iforge.usercart.bean.UsercartBean;
import com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity;
import com.talrorel.orders.buyorder.OrderTabsTest;
import com.talrorel.orders.buyorder.activity.BuyorderQueryActivity;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;
import com.talrorel.orders.product.ProductPagesTest;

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

/** The cart as the product list opens it (cartId): its goods with count and total, and deleting one from the server's cart;
 * the buying path from a product through the cart and the order screen to the orders list (the cart left without the lines ordered),
 * and paying it from its row. */
@RunWith(RobolectricTestRunner.class)
public class UsercartIndexTest {

	static final String CART = "c4a7000000000000000000000000c001";

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void showsTheCartAndDeletesAGoods() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsercartIndexActivity.class).putExtra("cartId", CART);
		UsercartIndexActivity a = Robolectric.buildActivity(UsercartIndexActivity.class, intent).setup().get();
		ListView rows = a.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		assertEquals("59.00", ((TextView) a.findViewById(R.id.txt_price_price)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.btn_delete)).getText().toString().contains("2"));

		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 3000);
		rows.getChildAt(1).findViewById(R.id.txt_delete).performClick();
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getCount() == 1));
		try (InputStream in = new URL(System.getProperty("server.url") + "/console/usercart/usercartMobile.do?mAction=view&cartId=" + CART).openStream()) {
			JSONArray left = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultMap").getJSONObject("reInfos").getJSONArray("userCartGoods");
			assertEquals(1, left.length());
		}
	}

	/** 编辑, then plus on one line and then on another, before either reply: each line goes up by one. */
	@Test
	public void plusOnTwoLinesRaisesEachOfThem() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsercartIndexActivity.class).putExtra("cartId", CART);
		UsercartIndexActivity a = Robolectric.buildActivity(UsercartIndexActivity.class, intent).setup().get();
		ListView rows = a.findViewById(R.id.usercart_index_listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 3000);
		UsercartBean first = (UsercartBean) rows.getAdapter().getItem(0), second = (UsercartBean) rows.getAdapter().getItem(1);
		int was0 = first.goodsNum, was1 = second.goodsNum;
		rows.getChildAt(0).findViewById(R.id.img_add_area).performClick();
		rows.getChildAt(1).findViewById(R.id.img_add_area).performClick();
		assertTrue(StandIn.idleUntil(() -> first.goodsNum == was0 + 1));
		assertEquals(was1 + 1, second.goodsNum);
	}

	@Test
	public void aUserWithNoSavedAddressGetsTheCartToo() throws Exception {
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", "5c1d2e3f4a5b6c7d8e9f0a1b2c3d4e02"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsercartIndexActivity.class).putExtra("cartId", CART);
		UsercartIndexActivity a = Robolectric.buildActivity(UsercartIndexActivity.class, intent).setup().get();
		ListView rows = a.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void buysAProductThroughTheCartIntoTheOrdersList() throws Exception {
		ProductbaseQueryActivity product = ProductPagesTest.viewedProduct();
		// 用家评价 counts the product's two replies.
		assertTrue(((TextView) product.findViewById(R.id.view_text_user_evaluation)).getText().toString().contains("2"));

		// 加入购物车 through the parameter dialog: one 高等数学精讲 goes into the user's cart.
		product.findViewById(R.id.choose_this_care).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.parameter_selection_sure).performClick();
		assertTrue(StandIn.idleUntil(() -> "添加成功，去购物车结算吧".equals(ShadowToast.getTextOfLatestToast())));

		// The right menu's search opens the product list, whose cart button opens the user's cart.
		product.findViewById(R.id.public_btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_productbase_right_menu_search).performClick();
		ProductbaseIndexActivity list = Screens.next(product);
		assertEquals(CART, ProductbaseIndexActivity.myCartId);
		list.findViewById(R.id.layout_productbase_cart).performClick();
		UsercartIndexActivity cart = Screens.next(list);
		ListView rows = cart.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
		assertEquals("98.00", ((TextView) cart.findViewById(R.id.txt_price_price)).getText().toString());

		// 结算 makes the order of the three lines; the order screen shows them and their total.
		cart.findViewById(R.id.btn_delete).performClick();
		assertTrue(StandIn.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null));
		BuyorderQueryActivity order = Screens.next(cart);
		LinearLayout goods = order.findViewById(R.id.ordercommodity_layout);
		assertTrue(StandIn.idleUntil(() -> goods.getChildCount() == 3));
		assertEquals("共3门课程 合计 ", ((TextView) order.findViewById(R.id.buyorder_query_num)).getText().toString());
		assertTrue(((TextView) order.findViewById(R.id.buyorder_query_price)).getText().toString().contains("98"));

		// Cash on arrival, then 提交: the orders screen opens and lists the order among those to pay.
		BuyoederFragmentActivity orders = (BuyoederFragmentActivity) OrderTabsTest.submittedCashOnArrival(order);
		// its network bar, offline, opens the network settings
		assertTrue(orders.findViewById(com.bottom.frame.R.id.net_status_bar_top).hasOnClickListeners());
		// Back in the cart, which reloads itself: the three lines just ordered have left it.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(cart);
		StandIn.idle(200);
		assertEquals(0, rows.getAdapter().getCount());
		ViewPager pager = orders.findViewById(com.example.bssframe.R.id.view_pager);
		pager.setCurrentItem(1); // the tab of the orders to pay
		StandIn.idleUntil(() -> true);
		ListView topay = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.buyorder_index_listview);
		assertTrue(StandIn.idleUntil(() -> topay.getAdapter() != null && topay.getAdapter().getCount() == 2));
		JSONObject made = Shop.records("/console/bsOrder/bsorderMobile.do", "orderStatusCode=topay&buyOrderName=" + java.net.URLEncoder.encode("商城订单", "UTF-8")).getJSONObject(0);
		assertEquals("CODPAY", made.getString("payType"));
		int row = 0;
		while (row < 2 && !made.getString("buyOrderId").equals(((BuyordersetBean) topay.getAdapter().getItem(row)).buyOrderId)) row++;
		assertTrue(row < 2);

		// 去缴费 on its row opens the pay screen for it; 支付宝 ends unpaid, the screen says so and the order stays to pay.
		android.view.View pay = topay.getAdapter().getView(row, null, topay).findViewById(R.id.buyorder_rightbutton);
		assertEquals("去缴费", ((TextView) pay).getText().toString());
		pay.performClick();
		assertTrue(StandIn.idleUntil(() -> shadowOf(orders).peekNextStartedActivity() != null));
		OrderPayIndexActivity paying = Screens.next(orders);
		assertEquals("¥ 98.0", ((TextView) paying.findViewById(R.id.thirdpay_goodspaysum)).getText().toString());
		String left = ((TextView) paying.findViewById(R.id.orderpay_lefttimes)).getText().toString();
		assertTrue(left, left.matches("(29:[0-5]\\d|30:00)")); // the order's 30 minutes to pay, counting down
		((LinearLayout) paying.findViewById(R.id.thirdpay_paylayout)).getChildAt(1).performClick();
		StandIn.idle(500);
		paying.findViewById(R.id.orderpay_submit).performClick();
		assertTrue(StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("topay", Shop.records("/console/bsOrder/bsorderMobile.do", "buyOrderId=" + made.getString("buyOrderId")).getJSONObject(0).getString("orderStatusCode"));
	}
}
