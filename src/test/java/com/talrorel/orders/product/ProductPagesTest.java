/*
 * Checks the product detail's follow-on pages: the 图文详情 page reached by navigation, the same page
 * built straight from intent extras, and the pre-purchase choice page opened with an empty intent.
 * viewedProduct() is the shared route, also used by ProductListTest. It starts Shop, logs in,
 * opens the Me tab, follows the browsing history to its first record and returns the product page
 * that Screens.next picks up. The direct tests build each activity with Robolectric and inspect
 * how it arranges properties and pictures.
 */
package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.iforge.entityRead.activity.EntityreadinfoIndexActivity;
import com.talrorel.orders.product.activity.ProductbaseGraphicDetailsActivity;
import com.talrorel.orders.product.activity.ProductbaseParameterSelectionActivity;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The product detail's pages that take everything from their intent: 图文详情 and the choice before buying. */
@RunWith(RobolectricTestRunner.class)
public class ProductPagesTest {

	/** Me tab → 浏览历史 → its first record: the page of the product 高等数学精讲. */
	public static ProductbaseQueryActivity viewedProduct() throws Exception {
		// Started here because this class has no @Before and other test classes call this method.
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_history).performClick();
		EntityreadinfoIndexActivity reads = Screens.next(main);
		ListView read = reads.findViewById(R.id.entityreadinfo_index_listview);
		// Two history records are expected; waiting ensures the list is loaded before row 0 is
		// clicked.
		assertTrue(StandIn.idleUntil(() -> read.getAdapter().getCount() == 2));
		// The item click is fired with a newly built row 0 view, as the list itself would pass it.
		read.performItemClick(read.getAdapter().getView(0, null, read), 0, 0);
		return Screens.next(reads);
	}

	@Test
	public void aProductsGraphicDetailsShowItsPictures() throws Exception {
		ProductbaseQueryActivity product = viewedProduct();
		product.findViewById(R.id.layout_graphic_details).performClick();
		ProductbaseGraphicDetailsActivity details = Screens.next(product);
		// The viewed product's two pictures each become a child of the bottom layout.
		assertEquals(2, ((LinearLayout) details.findViewById(R.id.productbase_bottom_layout)).getChildCount());
	}

	/**
	 * One category property in the keys the page reads for its title and value.
	 */
	static Map<String, String> prop(String name, String value) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("propertyCnName", name);
		m.put("cnValue", value);
		return m;
	}

	@Test
	public void graphicDetailsPutsPropertiesTwoToARowAndStacksPictures() {
		// As the product detail opens it: its pictures, its category's properties and its record.
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		// Two picture entries, each with a middle-size path.
		for (int i = 0; i < 2; i++) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("filePathMiddle", "https://www.learning-portal.example/res/p" + i + ".png");
			pictures.add(p);
		}
		List<Map<String, String>> props = new ArrayList<Map<String, String>>();
		props.add(prop("作者", "张三"));
		props.add(prop("页数", "320"));
		props.add(prop("出版社", "高教"));
		// Pictures, properties and an empty mapData record are the extras the page builds itself
		// from.
		Intent in = new Intent().putExtra("entityImageInfos", (Serializable) pictures)
				.putExtra("prodCateProList", (Serializable) props).putExtra("mapData", new HashMap<String, String>());
		ProductbaseGraphicDetailsActivity a = Robolectric.buildActivity(ProductbaseGraphicDetailsActivity.class, in).setup().get();
		LinearLayout top = a.findViewById(R.id.productbase_top_layout);
		// Three properties at two per row make two rows: the first holds two items and the second
		// holds the third alone.
		assertEquals(2, top.getChildCount());
		assertEquals(2, ((LinearLayout) top.getChildAt(0)).getChildCount());
		View third = ((LinearLayout) top.getChildAt(1)).getChildAt(0);
		// The page shows the property name with a colon appended.
		assertEquals("出版社:", ((TextView) third.findViewById(R.id.product_title)).getText().toString());
		assertEquals("高教", ((TextView) third.findViewById(R.id.product_other)).getText().toString());
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.productbase_bottom_layout)).getChildCount());
	}

	@Test
	public void parameterSelectionShowsTheCountWithNoBuyButtons() {
		// With an empty intent the count still shows 1, and both the confirm and cart buttons are
		// hidden.
		ProductbaseParameterSelectionActivity a = Robolectric.buildActivity(ProductbaseParameterSelectionActivity.class, new Intent()).setup().get();
		assertEquals("1", ((TextView) a.findViewById(R.id.product_nums)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.parameter_selection_sure).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_care).getVisibility());
	}
}
