/*
 * Tests EventdynaIndexActivity, the list of the logged-in user's favourites. A click routes to the
 * screen matching a favourite's type. A confirmed long press removes one from the list and from
 * storage. The personal tab's favourites entry opens the same screen, where a product favourite
 * leads to the product page.
 */
package com.solreza.dev.controlSet.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.events.activity.EventdynaIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Screens;
import support.Shop;
import support.StandIn;

/** 我的收藏 (the home screen's favourites): the list, opening one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class EventdynaTest {

	/**
	 * Path whose countRecord tells how many favourites the user still has stored.
	 */
	private static final String FAVOURITES = "/console/favorites/favoritesMobile.do?mAction=viewList&userId=" + Users.WANGFANG;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void listsTheFavouritesAndOpensTheScreenOfTheirType() throws Exception {
		EventdynaIndexActivity a = Robolectric.buildActivity(EventdynaIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.eventdyna_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("图书馆延长开放时间", ((TextView) row.findViewById(R.id.content)).getText().toString());
		list.performItemClick(row, 0, 0);
		// The first favourite is an article, so the click starts the news article screen with the
		// id under entityId.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.solreza.dev.controlSet.cms.article.activity.CmsMainQueryActivity", next.getComponent().getClassName());
		assertEquals("art1", next.getStringExtra("entityId"));
	}

	@Test
	public void aConfirmedLongPressDeletesTheFavourite() throws Exception {
		EventdynaIndexActivity a = Robolectric.buildActivity(EventdynaIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.eventdyna_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// The long-click listener is invoked directly on the second row, and the dialog's right
		// button confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		// The row leaves the adapter before any idling, while the stored count is awaited
		// separately.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(StandIn.idleUntil(() -> {
			try {
				return Users.reInfos(FAVOURITES).getInt("countRecord") == 1;
			} catch (Exception e) {
				// A failed lookup counts as not yet, so the wait goes on instead of failing.
				return false;
			}
		}));
	}

	@Test
	public void theMeTabsFavouritesOpenTheKeptProductsPage() throws Exception {
		Shop.start();
		Screens.loggedIn();
		com.talrorel.activity.home.MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.personal_layout_favorite).performClick();
		EventdynaIndexActivity a = Screens.next(main);
		ListView list = a.findViewById(R.id.eventdyna_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// The second favourite is a product. Its screen fills the name asynchronously, so the name
		// is awaited.
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("线性代数习题集", ((TextView) row.findViewById(R.id.content)).getText().toString());
		list.performItemClick(row, 1, 1);
		com.talrorel.orders.product.activity.ProductbaseQueryActivity product = Screens.next(a);
		TextView name = product.findViewById(com.palmla.university.student.R.id.view_text_product_name);
		assertTrue(StandIn.idleUntil(() -> "线性代数习题集".equals(name.getText().toString())));
	}
}
