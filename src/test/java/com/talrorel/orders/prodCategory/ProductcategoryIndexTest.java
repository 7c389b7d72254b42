/*
 * Drives the category tree screen in two ways: opened from a product's right menu, and built
 * directly. Opened from the product, the tree shows one row per top category with its sub-category
 * cells, plus the promotion topic title. Tapping a sub-category sets result code 102 with its
 * categoryNums and categoryName, and it also starts the goods list for that sub-category. Tapping
 * the promotion picture starts the web page with the topic's url. Both tests idle on the screen's
 * load before touching any of its views.
 */
package com.talrorel.orders.prodCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.prodCategory.activity.ProductcategoryIndexActivity;
import com.talrorel.orders.prodCategory.activity.WebViewYuandan;
import com.talrorel.orders.product.ProductPagesTest;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The categories (opened from a product's 分类, or an empty orders list): each top category with its sub-categories, the promotion topic,
 * and a sub-category handed back and its goods listed; the promotion picture opening the topic's page. */
@RunWith(RobolectricTestRunner.class)
public class ProductcategoryIndexTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	/** Me tab → 浏览历史 → a product → the right menu's 分类: the tree; a sub-category opens its goods. */
	@Test
	public void showsTheTreeAndHandsBackASubCategory() throws Exception {
		ProductbaseQueryActivity product = ProductPagesTest.viewedProduct();
		// The classify entry sits in a popup opened by the right button, so it is found through
		// the application's latest popup window rather than through the activity's own views.
		product.findViewById(R.id.public_btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_productbase_right_menu_classify).performClick();
		ProductcategoryIndexActivity a = Screens.next(product);
		ViewGroup tree = a.findViewById(R.id.productcategory_layout);
		TextView topic = a.findViewById(R.id.txt_special);
		// Waits for the rows and the topic title together, so neither is read before the loaded
		// data has filled it in.
		assertTrue(StandIn.idleUntil(() -> tree.getChildCount() == 2 && "开学季文具特惠".equals(topic.getText().toString())));
		View books = tree.getChildAt(0), stationery = tree.getChildAt(1);
		assertEquals("图书", ((TextView) books.findViewById(R.id.categoryName)).getText().toString());
		assertEquals(View.VISIBLE, stationery.findViewById(R.id.txt_blank).getVisibility());
		View cell = books.findViewById(R.id.contribution_ui);
		assertEquals("教材", ((TextView) cell).getText().toString());
		((View) cell.getParent()).performClick();
		assertEquals(102, shadowOf(a).getResultCode());
		assertEquals("book-text", shadowOf(a).getResultIntent().getStringExtra("categoryNums"));
		assertEquals("教材", shadowOf(a).getResultIntent().getStringExtra("categoryName"));
		ProductbaseIndexActivity goods = Screens.next(a);
		ListView list = goods.findViewById(R.id.productbase_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("高等数学精讲", ((ProductbaseBean) list.getAdapter().getItem(0)).productName);
		// The goods screen's top text shows the name that the result carried, not the categoryNums
		// value.
		assertEquals("教材", ((TextView) goods.findViewById(R.id.product_top_edit)).getText().toString());
	}

	@Test
	public void thePromotionPictureOpensTheTopicsPage() throws Exception {
		// Built directly, without a product in front of it, the screen still loads the same topic,
		// and the test waits for it before tapping.
		ProductcategoryIndexActivity a = Robolectric.buildActivity(ProductcategoryIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductcategoryIndexActivity.class)).setup().get();
		TextView topic = a.findViewById(R.id.txt_special);
		assertTrue(StandIn.idleUntil(() -> "开学季文具特惠".equals(topic.getText().toString())));
		a.findViewById(R.id.img_subject).performClick();
		// The test waits until an activity has been started before taking it as the next screen.
		assertTrue(StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		WebViewYuandan page = Screens.next(a);
		// The intent carries the absolute topic address. As ProdCategoryTest shows, WebViewYuandan
		// then swaps this host for the server.url setting when it loads the page.
		assertEquals("https://www.shop.example/iYH/html/activity/promotion.html", page.getIntent().getStringExtra("url"));
	}
}
