/*
 * Tests the product list's pieces without any screen: ProductbaseLogic.json2bean turning a JSON
 * array into ProductbaseBean objects, and the three adapters that turn those beans into list rows,
 * waterfall cells and title tabs. Each adapter gets a plain Activity as context and a FrameLayout
 * as parent. Rows are rebuilt through getView with the previous view passed back, so the checks
 * cover recycling as well as first binding.
 */
package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.logic.ProductbaseLogic;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexAdapter;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexAdapterWaterfallFlow;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexTitAdapter;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product list's parts: the parser and the list, waterfall and title rows. */
@RunWith(RobolectricTestRunner.class)
public class ProductRowsTest {

	/**
	 * Two products: the first has differing prices and a stock, the second equal prices of 0 and
	 * no stockNum key.
	 */
	static final String PRODUCTS = "[{\"productId\":\"p1\",\"productName\":\"高等数学精讲\",\"nowPrice\":39,\"priceOrg\":59,\"soldNum\":128,\"stockNum\":20},"
			+ "{\"productId\":\"p2\",\"productName\":\"作文本\",\"nowPrice\":0,\"priceOrg\":0,\"soldNum\":5}]";

	@Test
	public void parserKeepsOrderAndDropsABadList() throws Exception {
		List<ProductbaseBean> list = ProductbaseLogic.json2bean(new JSONArray(PRODUCTS));
		// Beans come back in array order.
		assertEquals("p2", list.get(1).productId);
		assertEquals(39.0, list.get(0).nowPrice, 0);
		// A missing stockNum becomes 0.
		assertEquals(0, list.get(1).stockNum);
		// A JSON null price is there for has() but no number: the whole list is dropped.
		assertNull(ProductbaseLogic.json2bean(new JSONArray("[{\"productId\":\"p1\"},{\"nowPrice\":null}]")));
	}

	@Test
	public void rowsShowPricesAndRebindWhenRecycled() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(host);
		List<ProductbaseBean> list = ProductbaseLogic.json2bean(new JSONArray(PRODUCTS));
		// The third argument is null here and is never used by the checks below.
		ProductbaseIndexAdapter rows = new ProductbaseIndexAdapter(host, list, null);
		View row = rows.getView(0, null, parent);
		// The integer 39 is parsed as a double and shown with the ¥ sign, giving "¥39.0".
		assertEquals("¥39.0", ((TextView) row.findViewById(R.id.productbase_price)).getText().toString());
		assertEquals("¥59.0", ((TextView) row.findViewById(R.id.view_text_priceOrg)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_text_priceOrg).getVisibility());
		// The sold count is shown with a fixed suffix.
		assertEquals("128人学过", ((TextView) row.findViewById(R.id.productbase_soldNum_p_mouth)).getText().toString());
		// The same row takes the next product: its equal prices hide the original one.
		View again = rows.getView(1, row, parent);
		assertEquals("作文本", ((TextView) again.findViewById(R.id.productbase_name)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.view_text_priceOrg).getVisibility());
		// The item layout's tag follows the bean of the position just bound, so it is updated on
		// recycle too.
		assertEquals(list.get(1), again.findViewById(R.id.layout_item).getTag());

		ProductbaseIndexAdapterWaterfallFlow flow = new ProductbaseIndexAdapterWaterfallFlow(host, list, null);
		// The cell made for product 0 is recycled for product 1 and must show product 1's count of
		// 5.
		View cell = flow.getView(1, flow.getView(0, null, parent), parent);
		assertEquals("5人学过", ((TextView) cell.findViewById(R.id.productbase_soldNum_p_mouth)).getText().toString());

		// Marking the first bean selected gives its title an end drawable.
		list.get(0).isSelect = true;
		ProductbaseIndexTitAdapter titles = new ProductbaseIndexTitAdapter(host, list, 120);
		View first = titles.getView(0, null, parent);
		// Index 2 of the compound drawables is the end (right) one.
		assertNotNull(((TextView) first.findViewById(R.id.txt_titlt)).getCompoundDrawables()[2]);
		View second = titles.getView(1, first, parent);
		// The recycled view bound to the unselected second bean must have that drawable cleared.
		assertNull(((TextView) second.findViewById(R.id.txt_titlt)).getCompoundDrawables()[2]);
	}
}
