package com.talrorel.curricula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.palmla.university.student.R;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.iforge.usercart.logic.adapter.UsercartIndexAdapter;
import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.Shop;
import support.StandIn;

/** 我的选课: the user's cart of courses with its count and total, the orders tab with each order's buttons, and the cart's kept unchecked rows. */
@RunWith(RobolectricTestRunner.class)
public class CurriculaTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void showsTheCartAndTurnsToTheOrders() throws Exception {
		// The "mine" tab's 我的选课 starts it with no extras.
		CurriculaVariableInActivity a = Robolectric.buildActivity(CurriculaVariableInActivity.class, new Intent()).setup().get();
		ListView cart = a.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == 2));
		assertEquals("结算(2)", ((TextView) a.findViewById(R.id.btn_delete)).getText().toString());
		assertEquals("59.00", ((TextView) a.findViewById(R.id.txt_price_price)).getText().toString());
		assertEquals("优惠:\t¥119.00", ((TextView) a.findViewById(R.id.txt_org_price)).getText().toString());

		a.findViewById(R.id.txt_my_pay).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.usercupon_vpcontent)).getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_my_pay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_my_curricula).getVisibility());
		ListView orders = a.findViewById(R.id.buyorder_index_listview);
		assertTrue(StandIn.idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() >= 2));
		orders.measure(0, 0);
		orders.layout(0, 0, 1080, 6000);
		boolean topay = false, paid = false;
		for (int i = 0; i < orders.getChildCount(); i++) {
			View row = orders.getChildAt(i);
			String status = ((TextView) row.findViewById(R.id.orderStatusCode)).getText().toString();
			TextView left = row.findViewById(R.id.buyorder_leftbutton), right = row.findViewById(R.id.buyorder_rightbutton);
			if ("待缴费".equals(status)) {
				topay = true;
				assertEquals(a.getString(R.string.buyorder_order_cancel_order), left.getText().toString());
				assertEquals(a.getString(R.string.buyorder_order_topay_tips), right.getText().toString());
			} else if ("已缴费".equals(status)) {
				paid = true;
				assertEquals(a.getString(R.string.buyorder_order_quit_tip), left.getText().toString());
				assertEquals(a.getString(R.string.buyorder_order_tostudy_tip), right.getText().toString());
			}
		}
		assertTrue(topay && paid);
	}

	/** Me tab → 我的关注 → 结算 of the cart's two checked goods: the new order's screen. */
	public static BuyorderDetailActivity settleTheCart(MainActivity main) throws Exception {
		return settleTheCart(main, 2);
	}

	private static BuyorderDetailActivity settleTheCart(MainActivity main, int lines) throws Exception {
		main.findViewById(R.id.personal_layout_my_care).performClick();
		CurriculaVariableInActivity care = Screens.next(main);
		ListView cart = care.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == lines));
		care.findViewById(R.id.btn_delete).performClick();
		assertTrue(StandIn.idleUntil(() -> "结算成功".equals(ShadowToast.getTextOfLatestToast())));
		return Screens.next(care);
	}

	/** Me tab → 我的关注 → 结算: the checked goods become an order with a number of the seeded kind (KC and its time), shown on its
	 * screen and then under 我的订单 → 全部, where every one of the user's orders has its number, date and goods. Another student's
	 * order of a course in both carts holds her own line only and leaves the user's line in her cart; with 需要发票 on, as it starts,
	 * it asks her for an address, and off it is placed without one. */
	@Test
	public void settlingTheCartMakesAnOrderListedUnderMyOrders() throws Exception {
		Screens.logIn("13800000003", "secret33");
		BuyorderDetailActivity hers = settleTheCart(Screens.main(R.id.id_tab_bottom_personal), 1);
		TextView lines = hers.findViewById(R.id.txt_goods_nums_description);
		assertTrue(StandIn.idleUntil(() -> "共1门课程".equals(lines.getText().toString())));
		assertEquals(1, ((android.view.ViewGroup) hers.findViewById(R.id.layout_course_list)).getChildCount());
		// 需要发票 starts on, its block shown, and 确定下单 asks her for an address; off, the order goes without one
		ToggleButton invoice = hers.findViewById(R.id.togbtn_is_needs_invoice);
		assertTrue(invoice.isChecked());
		assertEquals(View.VISIBLE, hers.findViewById(R.id.layout_invoice).getVisibility());
		hers.findViewById(R.id.btn_sure).performClick();
		assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
		invoice.performClick();
		assertEquals(View.GONE, hers.findViewById(R.id.layout_invoice).getVisibility());
		hers.findViewById(R.id.btn_sure).performClick();
		assertTrue(StandIn.idleUntil(() -> hers.getString(R.string.buyorder_order_topay_tip).equals(((TextView) hers.findViewById(R.id.txt_order_status)).getText().toString())));
		Screens.logIn("13800000001", "secret88");
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		BuyorderDetailActivity order = settleTheCart(main);
		assertEquals("p0000000000000000000000000000003;p0000000000000000000000000000004;", order.getIntent().getStringExtra("goodsId"));
		String id = order.getIntent().getStringExtra("buyOrderId");
		assertTrue(StandIn.idleUntil(() -> ((TextView) order.findViewById(R.id.txt_total_price)).getText().toString().contains("59")));
		assertTrue(((TextView) order.findViewById(R.id.txt_order_number)).getText().toString().matches("KC\\d{14}"));

		main.findViewById(R.id.personal_layout_my_care).performClick();
		CurriculaVariableInActivity again = Screens.next(main);
		again.findViewById(R.id.txt_my_pay).performClick();
		ListView orders = again.findViewById(R.id.buyorder_index_listview);
		assertTrue(StandIn.idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 7));
		assertEquals(id, ((BuyordersetBean) orders.getAdapter().getItem(0)).buyOrderId); // the newest
		for (int i = 0; i < 7; i++) {
			View row = orders.getAdapter().getView(i, null, orders);
			String number = ((TextView) row.findViewById(R.id.buyOrderNums)).getText().toString();
			assertTrue(number, number.matches(i == 0 ? "KC\\d{14}" : "(KC|BO)\\d{12}"));
			assertTrue(((TextView) row.findViewById(R.id.orderedDtStr)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));
			assertTrue(number, ((android.view.ViewGroup) row.findViewById(R.id.ordercommodity_layout)).getChildCount() > 0);
		}
	}

	/** An order's detail screen comes back here with the extra that opens the orders tab. */
	@Test
	public void opensOnTheOrdersTabWhenAsked() {
		CurriculaVariableInActivity a = Robolectric.buildActivity(CurriculaVariableInActivity.class,
				new Intent().putExtra("BuyoederFragment", "")).setup().get();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.usercupon_vpcontent)).getCurrentItem());
		assertEquals(View.GONE, a.findViewById(R.id.view_my_curricula).getVisibility());
	}

	/** The unchecked rows' map is kept Base64-encoded and read back by the next cart. */
	@Test
	public void uncheckedRowsSurviveTheNextCart() throws Exception {
		UsercartIndexAdapter first = new UsercartIndexAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
		Map<String, Integer> off = new HashMap<>();
		off.put("cg000000000000000000000000000002", 0);
		first.saveMap(off);
		UsercartIndexAdapter next = new UsercartIndexAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
		assertEquals(off, next.getNotSelectedMap());
		assertEquals(off, UsercartIndexAdapter.String2SceneList(first.SceneList2String(off)));
	}
}
