package com.talrorel.orders.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.talrorel.orders.buyorder.activity.BuyorderQueryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.Shop;
import support.StandIn;

/** The order confirmation screen opened from the cart's checkout: its goods and total, and submitting it on to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class BuyorderQueryTest {

	static final String EDITING = "b0c1d2e3f4a5b6c7d8e9f00000000005";

	@Test
	public void showsTheOrderAndSubmitsItToPay() throws Exception {
		Shop.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyorderQueryActivity.class);
		intent.putExtra("flg", 2);
		intent.putExtra("buyOrderId", EDITING);
		intent.putExtra("cartGoodsIds", "cg1,cg2");
		final BuyorderQueryActivity a = Robolectric.buildActivity(BuyorderQueryActivity.class, intent).setup().get();
		final LinearLayout goods = (LinearLayout) a.findViewById(R.id.ordercommodity_layout);
		final TextView name = (TextView) a.findViewById(R.id.contactName);
		assertTrue(StandIn.idleUntil(() -> goods.getChildCount() == 2 && "王芳".equals(name.getText().toString())));
		assertEquals("校园笔记本", ((TextView) goods.getChildAt(0).findViewById(R.id.ordercommodity_name)).getText().toString());
		assertEquals("共3门课程 合计 ", ((TextView) a.findViewById(R.id.buyorder_query_num)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.buyorder_query_price)).getText().toString().contains("105.0"));

		a.findViewById(R.id.buyorder_rightbutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> a.isFinishing()));
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderPayIndexActivity.class.getName(), pay.getComponent().getClassName());
		OrderInfo bean = (OrderInfo) pay.getSerializableExtra("orderBean");
		assertEquals("105.0", bean.price);
		JSONObject order = Shop.records("/console/bsOrder/bsorderMobile.do", "buyOrderId=" + EDITING).getJSONObject(0);
		assertEquals("topay", order.getString("orderStatusCode"));
		assertEquals("a1d0e55c0c1a4f7e9b2d3c4e5f6a7b81", order.getString("addressId"));
		assertEquals("express", order.getString("shippingType"));
	}
}
