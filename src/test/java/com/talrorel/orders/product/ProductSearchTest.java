/*
 * Covers the product search screen, whose history lives in a shared preference as a list encoded
 * by SharedPreferencesUtils.SceneList2String and read back through history(). Tests seed that
 * preference before building ProductbaseSearchActivity, feed it saves through the
 * ACTION_SAVE_SEARCH broadcast, and read the result code and intent it finishes with. The last
 * test starts from the product list and follows the search box to the search screen. It then taps
 * a hot keyword and hands the search screen's result back to the list with receiveResult, as the
 * framework would, before checking the filtered products.
 */
package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.palmla.university.student.R;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.talrorel.orders.product.activity.ProductbaseSearchActivity;
import com.talrorel.orders.product.bean.ProductbaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.Screens;
import support.Shop;
import support.StandIn;

/** Searching products as the product list opens it: the kept history (most recent first, no repeats), the query handed back, clearing the
 * history; the hot keywords (hot ones first), one of which finds the products whose names contain it. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	private static List<String> history() throws Exception {
		// Decodes the stored history; the empty default covers a missing key.
		return SharedPreferencesUtils.String2SceneList(SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING, ""));
	}

	@Test
	public void keepsTheHistoryAndHandsBackTheQuery() throws Exception {
		// Seeded before the activity is built so its first layout shows both entries.
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING,
				SharedPreferencesUtils.SceneList2String(new ArrayList<>(Arrays.asList("高数", "英语"))));
		ProductbaseSearchActivity a = Robolectric.buildActivity(ProductbaseSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductbaseSearchActivity.class)).setup().get();
		// One view per history entry.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.layout_search_record_content)).getChildCount());

		// A search made on the list screen is saved through this broadcast: a repeat moves to the front.
		a.sendBroadcast(new Intent(ProductbaseSearchActivity.ACTION_SAVE_SEARCH).putExtra("categorySearName", "英语"));
		a.sendBroadcast(new Intent(ProductbaseSearchActivity.ACTION_SAVE_SEARCH).putExtra("categorySearName", "线代"));
		// Broadcasts are delivered through the main looper, so the loop is run before the history
		// is read.
		StandIn.idle(100);
		// Starting from [高数, 英语], the repeat 英语 moves to the front giving [英语, 高数], then the new
		// 线代 is put first giving [线代, 英语, 高数].
		assertEquals(Arrays.asList("线代", "英语", "高数"), history());

		EditText edit = a.findViewById(R.id.product_top_edit);
		edit.setText("高等数学");
		// The search action finishes the screen with result code 101 and the typed text as
		// categoryName.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(a.isFinishing());
		assertEquals(101, shadowOf(a).getResultCode());
		assertEquals("高等数学", shadowOf(a).getResultIntent().getStringExtra("categoryName"));
	}

	@Test
	public void clearsTheHistory() throws Exception {
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING,
				SharedPreferencesUtils.SceneList2String(new ArrayList<>(Arrays.asList("高数"))));
		ProductbaseSearchActivity a = Robolectric.buildActivity(ProductbaseSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductbaseSearchActivity.class)).setup().get();
		a.findViewById(R.id.product_clear_record).performClick();
		// The right button of the confirm dialog clears the history.
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.layout_search_record_content)).getChildCount());
		// The "x" default tells a removed key apart from one stored as empty; the key must remain,
		// holding an empty value.
		assertEquals("", SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING, "x"));
	}

	@Test
	public void aHotKeywordFindsTheProductsContainingIt() throws Exception {
		ProductbaseIndexActivity list = Robolectric.buildActivity(ProductbaseIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductbaseIndexActivity.class)).setup().get();
		ListView products = list.findViewById(R.id.productbase_index_listview);
		// All six products are listed before the search.
		assertTrue(StandIn.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() == 6));
		list.findViewById(R.id.product_top_edit).performClick();
		// Tapping the list's search box opens the search screen.
		ProductbaseSearchActivity search = Screens.next(list);
		ViewGroup hot = search.findViewById(R.id.layout_search_popular_content);
		// Three hot keywords are expected once they load.
		assertTrue(StandIn.idleUntil(() -> hot.getChildCount() == 3));
		// Falls back to the first tag, then picks the one reading 线性代数 if present.
		View tag = hot.getChildAt(0);
		for (int i = 0; i < hot.getChildCount(); i++) {
			if ("线性代数".equals(((TextView) hot.getChildAt(i)).getText().toString())) tag = hot.getChildAt(i);
		}
		tag.performClick();
		assertTrue(search.isFinishing());
		// The search screen's own intent is passed back, so the list matches its request and
		// filters by the returned name.
		shadowOf(list).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// Only the two products whose names contain 线性代数 remain.
		assertTrue(StandIn.idleUntil(() -> products.getAdapter().getCount() == 2));
		assertEquals("线性代数习题集", ((ProductbaseBean) products.getAdapter().getItem(0)).productName);
		assertEquals("线性代数入门", ((ProductbaseBean) products.getAdapter().getItem(1)).productName);
	}
}
