/*
 * Opens the phone book with type institution after logging in and drives its search box and
 * title-bar button. For a matching search, the test checks the rows and then clicks the first one,
 * which must finish the screen with result code 100 and the school's id, name and type as extras.
 * A search with no match must show the no-data note, and once the text is cleared there must be no
 * history entry to clear.
 */
package com.solreza.dev.controlSet.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.mobile.activity.MobileIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** The phone book as the profile opens it for a school: search, pick, and an empty search. */
@RunWith(RobolectricTestRunner.class)
public class MobileIndexActivityTest {

	private MobileIndexActivity a;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
		a = Robolectric.buildActivity(MobileIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MobileIndexActivity.class).putExtra("type", "institution")).setup().get();
	}

	/**
	 * Types the query and presses the title bar's right button, which starts the search.
	 */
	private void search(String text) {
		((EditText) a.findViewById(R.id.edit_search)).setText(text);
		a.findViewById(R.id.public_btn_right).performClick();
	}

	@Test
	public void aFoundSchoolIsPickedAsTheGroup() throws Exception {
		search("示例");
		ListView list = a.findViewById(R.id.productbase_index_list);
		// The refresh view becoming visible marks the end of loading, after which the adapter
		// count is read.
		assertTrue(StandIn.idleUntil(() -> a.findViewById(R.id.refresh_view).getVisibility() == View.VISIBLE));
		assertEquals(3, list.getAdapter().getCount()); // two schools and the footer
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("示例大学", ((TextView) row.findViewById(R.id.mobile_item_name)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertTrue(a.isFinishing());
		// Result code 100 and the three extras are what the screen hands back to whichever screen
		// opened it.
		assertEquals(100, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("i1", result.getStringExtra("memberGroupId"));
		assertEquals("示例大学", result.getStringExtra("memberGroupName"));
		assertEquals("institution", result.getStringExtra("memberGroupType"));
	}

	@Test
	public void aSearchWithoutResultsShowsTheNoteAndIsNotKeptInHistory() throws Exception {
		search("不存在的学校");
		assertTrue(StandIn.idleUntil(() -> a.findViewById(R.id.search_no_data_layout).getVisibility() == View.VISIBLE));
		assertEquals("对不起,该校院尚未参与示例平台.", ((TextView) a.findViewById(R.id.txt_no_data)).getText().toString());
		((EditText) a.findViewById(R.id.edit_search)).setText("");
		// With the text cleared, the history clear button must be gone, which shows the unmatched
		// query was not stored.
		assertEquals(View.GONE, a.findViewById(R.id.history_clear).getVisibility());
	}
}
