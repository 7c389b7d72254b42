package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Shop;
import support.StandIn;

/** One product as the product list opens it (productId): its reminder button asks for a price drop while in stock and for arrival when out of stock, and a second tap cancels. */
@RunWith(RobolectricTestRunner.class)
public class ProductAttentionTest {

	static final String PATH = "/console/mobile/bsGoodsInfo/viewList.yh";

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	/**
	 * Waits until the title contains the expected name, so the reminder button already reflects
	 * the loaded product's stock state when the tests read it.
	 */
	private ProductbaseQueryActivity open(String productId, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductbaseQueryActivity.class).putExtra("productId", productId);
		ProductbaseQueryActivity a = Robolectric.buildActivity(ProductbaseQueryActivity.class, intent).setup().get();
		TextView title = a.findViewById(R.id.view_text_product_name);
		assertTrue(StandIn.idleUntil(() -> title.getText().toString().contains(name)));
		return a;
	}

	/**
	 * Taps the reminder and idles until its label differs from before, then returns the new label.
	 * The before value must be the current label, or the wait ends at once without any change.
	 */
	private static String toggle(ProductbaseQueryActivity a, String before) throws Exception {
		TextView remind = a.findViewById(R.id.view_btn_the_goods_come_remind);
		remind.performClick();
		assertTrue(StandIn.idleUntil(() -> !before.equals(remind.getText().toString())));
		return remind.getText().toString();
	}

	@Test
	public void priceReminderWhileInStock() throws Exception {
		String id = "p0000000000000000000000000000001";
		ProductbaseQueryActivity a = open(id, "高等数学精讲");
		assertEquals("降价提醒", ((TextView) a.findViewById(R.id.view_btn_the_goods_come_remind)).getText().toString());
		assertEquals("取消提醒", toggle(a, "降价提醒"));
		assertEquals("Y", Shop.records(PATH, "productId=" + id).getJSONObject(0).getString("isPriceed"));
		assertEquals("降价提醒", toggle(a, "取消提醒"));
		assertEquals("N", Shop.records(PATH, "productId=" + id).getJSONObject(0).getString("isPriceed"));
	}

	@Test
	public void arrivalReminderWhenOutOfStock() throws Exception {
		String id = "p0000000000000000000000000000002";
		ProductbaseQueryActivity a = open(id, "线性代数习题集");
		assertEquals("到货提醒", ((TextView) a.findViewById(R.id.view_btn_the_goods_come_remind)).getText().toString());
		assertEquals("取消提醒", toggle(a, "到货提醒"));
		assertEquals("Y", Shop.records(PATH, "productId=" + id).getJSONObject(0).getString("isStocked"));
		assertEquals("到货提醒", toggle(a, "取消提醒"));
		assertEquals("N", Shop.records(PATH, "productId=" + id).getJSONObject(0).getString("isStocked"));
	}
}
