/*
 * Opens EditProductEvaluationActivity with a BuyordersetBean of two goods and page flag 2, fills
 * in text for the first product only, and submits. Only the product with text is sent, so Shop
 * ends up with one buyordergoods record, for g1. Once the activity finishes, the last broadcast
 * carries the action com.example.buyorderfragment with the flag as its "position" extra.
 */
package com.talrorel.iforge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.palmla.university.student.R;
import com.talrorel.iforge.util.activity.EditProductEvaluationActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Shop;
import support.StandIn;

/** 商品评价: evaluating the goods of a bought order, one request per product with text. */
@RunWith(RobolectricTestRunner.class)
public class EditProductEvaluationTest {

	/**
	 * Only the id and an empty imagePath are set; every other field keeps BuyorderBean's defaults.
	 */
	static BuyorderBean goods(String id) {
		BuyorderBean b = new BuyorderBean();
		b.orderGoodsId = id;
		b.imagePath = "";
		return b;
	}

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void sendsTheProductsWithTextThenTellsTheOrderList() throws Exception {
		// The order list opens it with the order ("list") and the list's page ("flag").
		BuyordersetBean order = new BuyordersetBean();
		order.buyOrderId = "o0000000000000000000000000000001";
		order.ordergoodlist.add(goods("g1"));
		order.ordergoodlist.add(goods("g2"));
		EditProductEvaluationActivity a = Robolectric.buildActivity(EditProductEvaluationActivity.class,
				new Intent().putExtra("list", order).putExtra("flag", 2)).setup().get();
		LinearLayout content = a.findViewById(R.id.layout_order_evaluation_content);
		// The screen adds one evaluation row for each of the order's goods.
		assertEquals(2, content.getChildCount());
		((EditText) content.getChildAt(0).findViewById(R.id.view_edit_evaluaton_content)).setText("很好用");
		a.findViewById(R.id.view_btn_add_comment).performClick();
		// Sending is waited for through the activity finishing.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// g2's row has no text, so only one record is stored for the order.
		assertEquals(1, Shop.records("/console/buyorder/buyordergoodsMobile.do", "buyOrderId=" + order.buyOrderId).length());
		assertEquals("g1", Shop.records("/console/buyorder/buyordergoodsMobile.do", "buyOrderId=" + order.buyOrderId)
				.getJSONObject(0).getString("orderGoodsId"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so any earlier broadcasts don't affect the result.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.example.buyorderfragment", last.getAction());
		// The extra carries the flag 2 back, and the default 0 would show that it was missing.
		assertEquals(2, last.getIntExtra("position", 0));
	}
}
