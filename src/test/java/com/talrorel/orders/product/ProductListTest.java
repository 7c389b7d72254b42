package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Shop;
import support.StandIn;

/** The products of a category as the category screen opens it, in list form and then waterfall form, the form kept for next time;
 * a user with no cart gets one, and a row's cart button puts the product into it. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void listsTheCategorysProductsAndSwitchesToWaterfall() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductbaseIndexActivity.class)
				.putExtra("categoryName", "图书").putExtra("categoryId", "c1").putExtra("categoryNums", "book");
		ProductbaseIndexActivity a = Robolectric.buildActivity(ProductbaseIndexActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.productbase_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

		a.findViewById(R.id.productbase_list_style).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.productbase_index_listview_waterfall_flow).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.refresh_view).getVisibility());
		assertEquals("N", SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_USER_VIEW_PRODUCT_INFORMATION, ""));
	}

	@Test
	public void aNewUsersRowAddGoesIntoTheCartMadeForHim() throws Exception {
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", "5e6f7a8b9c0d1e2f3a4b5c6d7e8f9a0b").put("userName", "newcomer"));
		ProductbaseIndexActivity a = Robolectric.buildActivity(ProductbaseIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductbaseIndexActivity.class)).setup().get();
		ListView list = a.findViewById(R.id.productbase_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
		assertNotEquals("c4a7000000000000000000000000c001", ProductbaseIndexActivity.myCartId);
		assertEquals(32, ProductbaseIndexActivity.myCartId.length());
		assertEquals("0", ((TextView) a.findViewById(R.id.view_cart_tv)).getText().toString());

		list.measure(0, 0);
		list.layout(0, 0, 1080, 3000);
		list.getChildAt(0).findViewById(R.id.productbase_shopping_care).performClick();
		// The line is kept in the new cart (the cart screen itself needs an address of the user first).
		assertTrue(StandIn.idleUntil(() -> {
			try (java.io.InputStream in = new java.net.URL(System.getProperty("server.url") + "/console/usercart/usercartMobile.do?mAction=view&cartId="
					+ ProductbaseIndexActivity.myCartId).openStream()) {
				org.json.JSONArray goods = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("resultMap").getJSONObject("reInfos")
						.getJSONArray("userCartGoods");
				return goods.length() == 1 && "p0000000000000000000000000000001".equals(goods.getJSONObject(0).getString("productId"));
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
