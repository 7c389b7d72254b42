package com.talrorel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Screens;
import support.StandIn;

/** Searching goods from the home tab's search field, against the stand-in's goods. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/** A search lists the goods found and keeps the term, shown as a history tag next time. */
	@Test
	public void searchListsGoodsAndKeepsTheTermInHistory() throws Exception {
		StandIn.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		main.findViewById(R.id.firsttabview_search_edit).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
		((EditText) search.findViewById(R.id.edit_search)).setText("高等数学");
		search.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		ListView list = search.findViewById(R.id.search_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));

		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
		ViewGroup history = again.findViewById(R.id.search_history_ll);
		assertEquals("高等数学", ((TextView) history.getChildAt(0)).getText().toString());
	}

	/** The hot keywords show as tags in the server's order; a tapped tag searches for its word. */
	@Test
	public void hotKeywordTagSearches() throws Exception {
		StandIn.start();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.firsttabview_search_edit).performClick();
		SearchActivity search = Screens.next(main);
		// a tapped tag hides the keyboard from the focused view; the host's getCurrentFocus is the window's
		shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
		ViewGroup hot = search.findViewById(R.id.search_hot_ll);
		assertTrue(StandIn.idleUntil(() -> hot.getChildCount() == 3));
		TextView first = (TextView) hot.getChildAt(0);
		assertEquals("高等数学", first.getText().toString());
		first.performClick();
		ListView list = search.findViewById(R.id.search_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		assertEquals("高等数学", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
	}
}
