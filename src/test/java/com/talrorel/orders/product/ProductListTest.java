/*
 * Covers the product list screen and the shop tab that embeds one, against the server from
 * Shop.start. Tests open ProductbaseIndexActivity with or without category extras, or reach it
 * through the product page's right menu. Each waits with StandIn.idleUntil for the adapter to
 * reach an expected count before clicking. The list-style toggle is checked through view
 * visibility and a saved preference, and the cart button through the static
 * ProductbaseIndexActivity.myCartId and a direct server query. Price sorting is checked through
 * the name order that names() reads, and the category pop-up through the shop tab's wrapped
 * adapter; shopTab() logs in and finds the SecondTabView among the main activity's fragments.
 */
package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.activity.home.SecondTabView;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;
import com.talrorel.orders.product.bean.ProductbaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The products of a category as the category screen opens it, in list form and then waterfall form, the form kept for next time;
 * a user with no cart gets one, and a row's cart button puts the product into it; sorting by price; the shop tab's category. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void listsTheCategorysProductsAndSwitchesToWaterfall() throws Exception {
		// Category extras narrow the list: this category holds two of the products.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductbaseIndexActivity.class)
				.putExtra("categoryName", "图书").putExtra("categoryId", "c1").putExtra("categoryNums", "book");
		ProductbaseIndexActivity a = Robolectric.buildActivity(ProductbaseIndexActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.productbase_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

		// The style button swaps the refreshable list for the waterfall view and stores "N" in the
		// view preference, so the waterfall form is used next time.
		a.findViewById(R.id.productbase_list_style).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.productbase_index_listview_waterfall_flow).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.refresh_view).getVisibility());
		// The empty default makes an unset preference fail the check.
		assertEquals("N", SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_USER_VIEW_PRODUCT_INFORMATION, ""));
	}

	@Test
	public void aNewUsersRowAddGoesIntoTheCartMadeForHim() throws Exception {
		// Switches the session to a user given only a subject id and name, for whom the test
		// expects a new cart to be made.
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", "5e6f7a8b9c0d1e2f3a4b5c6d7e8f9a0b").put("userName", "newcomer"));
		ProductbaseIndexActivity a = Robolectric.buildActivity(ProductbaseIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductbaseIndexActivity.class)).setup().get();
		ListView list = a.findViewById(R.id.productbase_index_listview);
		// With no category extras all six products are listed.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
		// The cart id must differ from this other id and be 32 characters long, which marks it as
		// a cart made for this user.
		assertNotEquals("c4a7000000000000000000000000c001", ProductbaseIndexActivity.myCartId);
		assertEquals(32, ProductbaseIndexActivity.myCartId.length());
		// The new cart starts with a count of 0.
		assertEquals("0", ((TextView) a.findViewById(R.id.view_cart_tv)).getText().toString());

		// A ListView creates child views only after measure and layout; without these two calls
		// getChildAt(0) would be null.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 3000);
		list.getChildAt(0).findViewById(R.id.productbase_shopping_care).performClick();
		// The line is kept in the new cart (the cart screen itself needs an address of the user first).
		assertTrue(StandIn.idleUntil(() -> {
			// Reads the cart straight from the server over HTTP, using the server.url system
			// property, and takes the goods list from resultMap.reInfos.userCartGoods.
			try (java.io.InputStream in = new java.net.URL(System.getProperty("server.url") + "/console/usercart/usercartMobile.do?mAction=view&cartId="
					+ ProductbaseIndexActivity.myCartId).openStream()) {
				org.json.JSONArray goods = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("resultMap").getJSONObject("reInfos")
						.getJSONArray("userCartGoods");
				// Exactly one line, and it is the first product.
				return goods.length() == 1 && "p0000000000000000000000000000001".equals(goods.getJSONObject(0).getString("productId"));
			} catch (Exception e) {
				// Any failure to reach or parse the cart counts as "not yet", so polling goes on.
				return false;
			}
		}));
	}

	/** The shop tab's row cart button: the course goes into the user's cart and the tab stays up. */
	@Test
	public void theShopTabsRowCartButtonAddsTheCourse() throws Exception {
		SecondTabView shop = shopTab();
		ListView rows = shop.getView().findViewById(R.id.productbase_index_list);
		// The shop list carries a header, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter gives the product rows alone, making the count 6 without the header.
		ListAdapter goods = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertTrue(StandIn.idleUntil(() -> goods.getCount() == 6));
		// The row is built from the adapter directly, since this list is never laid out.
		goods.getView(0, null, rows).findViewById(R.id.productbase_shopping_care).performClick();
		// Its cart screen then opens as an order in progress.
		assertTrue(StandIn.idleUntil(() -> shop.isOrder));
	}

	/** The logged-in user's shop tab. */
	private static SecondTabView shopTab() throws Exception {
		// Logs in, then opens the main screen on the shop (decoration) tab.
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_decoration);
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SecondTabView) return (SecondTabView) f;
		}
		// Null when no SecondTabView is among the fragments; callers would then fail on getView.
		return null;
	}

	/**
	 * Product names in adapter order; every item has to be a ProductbaseBean or the cast throws.
	 */
	private static List<String> names(ListAdapter rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) names.add(((ProductbaseBean) rows.getItem(i)).productName);
		return names;
	}

	/** Me tab → 浏览历史 → a product → the right menu's 搜索: the product list; 价格 sorts it up, then down. */
	@Test
	public void priceSortsTheListUpThenDown() throws Exception {
		// The product page reached through the browsing history, as ProductPagesTest builds it.
		ProductbaseQueryActivity product = ProductPagesTest.viewedProduct();
		product.findViewById(R.id.public_btn_right).performClick();
		// The right button opens a pop-up menu whose search entry leads to the product list.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_productbase_right_menu_search).performClick();
		ProductbaseIndexActivity a = Screens.next(product);
		ListView list = a.findViewById(R.id.productbase_index_listview);
		// Expected order after the first tap, lowest price first.
		List<String> up = Arrays.asList("大学英语（二）", "线性代数入门", "线性代数习题集", "高等数学精讲", "高等数学（上）", "概率论与数理统计");
		a.findViewById(R.id.layout_price_up_down).performClick();
		assertTrue(StandIn.idleUntil(() -> names(list.getAdapter()).equals(up)));
		// The second tap reverses the order, except that 大学英语（二） stays ahead of 线性代数入门 in both
		// lists, so the test fixes that pair's order in either direction.
		a.findViewById(R.id.layout_price_up_down).performClick();
		assertTrue(StandIn.idleUntil(() -> names(list.getAdapter()).equals(Arrays.asList("概率论与数理统计", "高等数学（上）", "高等数学精讲",
				"线性代数习题集", "大学英语（二）", "线性代数入门"))));
	}

	/** The shop tab's category pop-up → 图书's 查看全部: that category's goods only; then its sub-category 习题集: its goods. */
	@Test
	public void theShopTabsCategoryListsItsGoodsOnly() throws Exception {
		View shop = shopTab().getView();
		ListView rows = shop.findViewById(R.id.productbase_index_list);
		ListAdapter goods = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertTrue(StandIn.idleUntil(() -> goods.getCount() == 6));
		shop.findViewById(R.id.public_title_name).performClick();
		// One child per category; child 0 is the 图书 entry.
		android.view.ViewGroup categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_addview);
		categories.getChildAt(0).findViewById(R.id.rl_see_all).performClick();
		// See-all limits the same adapter to that category's two goods.
		assertTrue(StandIn.idleUntil(() -> names(goods).equals(Arrays.asList("高等数学精讲", "线性代数习题集"))));
		// The categories group found on the first opening is used again below, so this relies on
		// the pop-up keeping the same content views.
		shop.findViewById(R.id.public_title_name).performClick();
		android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) categories.getChildAt(0).findViewById(R.id.contribution_ui_layout_list)).getChildAt(0);
		// Child 1 of the sub-category row is 习题集, checked by its label before it is clicked.
		assertEquals("习题集", ((TextView) row.getChildAt(1).findViewById(R.id.contribution_ui)).getText().toString());
		row.getChildAt(1).performClick();
		assertTrue(StandIn.idleUntil(() -> names(goods).equals(Arrays.asList("线性代数习题集"))));
	}
}
