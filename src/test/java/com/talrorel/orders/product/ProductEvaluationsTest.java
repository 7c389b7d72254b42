/*
 * Drives the product evaluation screen under Robolectric against the server that Shop.start brings
 * up, then checks both what the screen shows and what the server has stored. Each test opens the
 * activity through open(), which passes a formMap holding the product id. StandIn.idleUntil waits
 * for asynchronous loads and saves to land before rows are read or counts compared. Each write,
 * delete, keep and share is confirmed by a Shop.records query filtered on the same product id, so
 * screen state and stored state are checked together.
 */
package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.orders.product.activity.ProductbaseUserEvaluationActivity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.Shop;
import support.StandIn;

/** 用家评价: a product's evaluations, writing one and deleting one; keeping the product and sharing it from there. */
@RunWith(RobolectricTestRunner.class)
public class ProductEvaluationsTest {

	/**
	 * Product id that open() hands to the screen; every Shop.records query below filters on it, so
	 * the counts refer to this product's entries alone.
	 */
	static final String PRODUCT = "p0000000000000000000000000000001";
	static final String REPLIES = "/console/events/replyinfoMobile.do";

	@Before
	public void setUp() throws Exception {
		// Runs before each test because both the activities and the record lookups below talk to
		// this server.
		Shop.start();
	}

	/** As the product detail opens it: a formMap holding the product's id. */
	static ProductbaseUserEvaluationActivity open() {
		// HashMap is Serializable, which is what lets the map travel as an Intent extra through
		// the cast below.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("entityId", PRODUCT);
		return Robolectric.buildActivity(ProductbaseUserEvaluationActivity.class,
				new Intent().putExtra("formMap", (Serializable) formMap)).setup().get();
	}

	/**
	 * True only when the lookup succeeds and returns exactly n records. A failed lookup counts as
	 * false, so inside idleUntil it reads as "not yet" instead of ending the test with an
	 * exception.
	 */
	static boolean stored(String path, String query, int n) {
		try {
			return Shop.records(path, query).length() == n;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void listsWritesAndDeletesEvaluations() throws Exception {
		ProductbaseUserEvaluationActivity a = open();
		ListView list = a.findViewById(R.id.replyinfo_index_listview);
		// The product starts with two evaluations on the server; waiting for both means the load
		// has finished before any row is built.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李雷", ((TextView) row.findViewById(R.id.userName)).getText().toString());
		// The picture container's first child is a row of images, and this evaluation carries two
		// pictures.
		assertEquals(2, ((LinearLayout) ((LinearLayout) row.findViewById(R.id.layout_image_entity)).getChildAt(0)).getChildCount());
		// A recycled row drops the pictures of the one before.
		View again = list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, again.findViewById(R.id.layout_image_entity).getVisibility());
		assertEquals(0, ((LinearLayout) again.findViewById(R.id.layout_image_entity)).getChildCount());

		// The write button shows a PopupWindow, and the application shadow's latest pop-up is that
		// input.
		a.findViewById(R.id.bottom_writestr).performClick();
		PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) input.getContentView().findViewById(R.id.sign_et)).setText("值得买");
		input.getContentView().findViewById(R.id.sign_define).performClick();
		// Submitting adds a third row, from 2 to 3, and a matching server record.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		// The text is URL-encoded in UTF-8 because it is placed in a query string; matching on
		// both id and content picks out only the new evaluation.
		assertEquals(1, Shop.records(REPLIES, "entityId=" + PRODUCT + "&content=" + URLEncoder.encode("值得买", "UTF-8")).length());

		// The long click is fired through the list's listener directly, passing a newly built row
		// 0 view.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// The left button of the confirmation dialog, whose id comes from a different resource
		// package than the app's own, carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_left).performClick();
		// The row is gone at once, checked without waiting, while the server-side removal is
		// waited for, bringing the stored count from 3 back to 2.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(StandIn.idleUntil(() -> stored(REPLIES, "entityId=" + PRODUCT, 2)));
	}

	@Test
	public void keepsUnkeepsAndSharesTheProduct() throws Exception {
		ProductbaseUserEvaluationActivity a = open();
		// Query selecting this user's records for this product, shared by the keep and share
		// checks.
		String mine = "userId=" + Shop.USER + "&entityId=" + PRODUCT;
		a.findViewById(R.id.collection).performClick();
		// get2FavoriteId reports whether the product is now kept; the server must also hold one
		// record.
		assertTrue(StandIn.idleUntil(() -> FavoritesService.get2FavoriteId(PRODUCT)));
		assertTrue(stored("/console/favorites/favoritesMobile.do", mine, 1));
		// A second click on the same button undoes the keep, and both the flag and the stored
		// record go away.
		a.findViewById(R.id.collection).performClick();
		assertTrue(StandIn.idleUntil(() -> !FavoritesService.get2FavoriteId(PRODUCT)));
		assertTrue(stored("/console/favorites/favoritesMobile.do", mine, 0));

		// Sharing leaves one share record for this user and product.
		a.findViewById(R.id.bottom_share).performClick();
		assertTrue(StandIn.idleUntil(() -> stored("/console/entityShare/entityshareMobile.do", mine, 1)));
	}
}
