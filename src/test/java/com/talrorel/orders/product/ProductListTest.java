package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.palmla.university.student.R;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Shop;
import support.StandIn;

/** The products of a category as the category screen opens it, in list form and then waterfall form, the form kept for next time. */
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
}
