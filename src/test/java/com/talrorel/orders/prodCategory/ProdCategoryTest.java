package com.talrorel.orders.prodCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.prodCategory.activity.ProductcategoryQueryActivity;
import com.talrorel.orders.prodCategory.activity.WebViewYuandan;
import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;
import com.talrorel.orders.prodCategory.logic.TopSearchLogic;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Shop;
import support.StandIn;

/** One product category, the promotion page, and the hot search words read as categories. */
@RunWith(RobolectricTestRunner.class)
public class ProdCategoryTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void showsOneCategory() throws Exception {
		ProductcategoryQueryActivity a = Robolectric.buildActivity(ProductcategoryQueryActivity.class,
				new Intent().putExtra("categoryId", "k0000000000000000000000000000002")).setup().get();
		TextView name = a.findViewById(R.id.view_text_categoryName);
		// The name is filled in only after the screen's load, so the test idles until the text is
		// non-empty; the sequence number is read only once that has happened.
		assertTrue(StandIn.idleUntil(() -> name.getText().length() > 0));
		assertEquals("文具", name.getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.view_text_sequnceNum)).getText().toString());
	}

	@Test
	public void promotionPageGoesThroughTheServerSetting() {
		// The home tab's banner passes its url; with none the page is the fixed promotion address.
		WebViewYuandan a = Robolectric.buildActivity(WebViewYuandan.class, new Intent()).setup().get();
		String loaded = shadowOf((WebView) a.findViewById(R.id.webView_information_info)).getLastLoadedUrl();
		assertEquals(System.getProperty("server.url") + "/iYH/html/activity/promotion.html?userId=" + Shop.USER + "&platform=android", loaded);

		a = Robolectric.buildActivity(WebViewYuandan.class,
				new Intent().putExtra("url", "https://www.shop.example/act/618.html?from=banner")).setup().get();
		loaded = shadowOf((WebView) a.findViewById(R.id.webView_information_info)).getLastLoadedUrl();
		// The banner url's host is replaced by server.url while its path and query stay. That url
		// already has a query, so userId and platform follow with & instead of the ? used for the
		// fixed address.
		assertEquals(System.getProperty("server.url") + "/act/618.html?from=banner&userId=" + Shop.USER + "&platform=android", loaded);
	}

	@Test
	public void hotWordsReadAsCategories() throws Exception {
		JSONArray words = new JSONArray("[{\"keywordId\":\"w1\",\"keyword\":\"数学\",\"entityReplyNum\":\"7\",\"isHot\":\"Y\",\"sequnceNum\":1},{\"keyword\":\"英语\"}]");
		// json3bean maps keywordId to categoryId, keyword to categoryName, entityReplyNum to
		// categoryNums and isHot as it is. An entry without keywordId, like the second one, still
		// yields a bean with a null categoryId, so both entries count.
		List<ProductcategoryBean> hot = TopSearchLogic.json3bean(words);
		assertEquals(2, hot.size());
		assertEquals("w1", hot.get(0).categoryId);
		assertEquals("数学", hot.get(0).categoryName);
		assertEquals("7", hot.get(0).categoryNums);
		assertEquals("Y", hot.get(0).isHot);
		assertNull(hot.get(1).categoryId);
		// json2bean leaves isHot out; a sequnceNum that is no number drops the whole list.
		assertNull(TopSearchLogic.json2bean(words).get(0).isHot);
		assertNull(TopSearchLogic.json2bean(new JSONArray("[{\"keyword\":\"数学\"},{\"sequnceNum\":\"first\"}]")));
	}
}
