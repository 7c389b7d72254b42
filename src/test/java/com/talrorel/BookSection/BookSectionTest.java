/*
 * Checks the section picker opened with the choosemore extra, as the forum home's plus button
 * opens it. The test waits for the two groups of section chips to load and picks two chips. It is
 * then refused with a toast, and nothing is saved. After picking a third chip, the set is saved
 * under userChooesedSectionKey and the forum home is started. The chip helper walks each group's
 * grid, with rows of three and one chip per cell, so choosing means clicking views just as a user
 * would.
 */
package com.talrorel.BookSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.BookSection.activity.BookSectionActivityTwo;
import com.talrorel.BookSection.util.SystemPreference;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Shop;
import support.StandIn;

/** Managing the forum sections one follows (BookSectionActivityTwo): at least three, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class BookSectionTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void keepsThreeChosenSectionsAndOpensTheForum() throws Exception {
		// The forum home's "+" opens it with choosemore.
		BookSectionActivityTwo a = Robolectric.buildActivity(BookSectionActivityTwo.class,
				new Intent().putExtra("choosemore", true)).setup().get();
		LinearLayout groups = a.findViewById(R.id.activity_book_section_linearLayout_choose_item);
		// The groups arrive from the server, so the test waits until both group views are added.
		assertTrue(StandIn.idleUntil(() -> groups.getChildCount() == 2));
		assertEquals("学习", ((TextView) groups.getChildAt(0).findViewById(R.id.txt_book_item_two)).getText().toString());
		chip(groups, 0, 0).performClick();
		chip(groups, 0, 2).performClick();
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertEquals("请选择3个或3个以上个模块", ShadowToast.getTextOfLatestToast());
		// With only two chosen, the save is refused, so the key stays unset and queryData returns
		// null.
		assertNull(SystemPreference.queryData(a, "userChooesedSectionKey"));

		chip(groups, 1, 0).performClick();
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		// The saved set holds one id:name entry per chosen chip; a HashSet comparison ignores
		// order.
		assertEquals(new HashSet<>(Arrays.asList("c1:课程交流", "c5:考研", "c2:体育")), SystemPreference.queryData(a, "userChooesedSectionKey"));
		assertEquals("com.talrorel.Shouye.activity.BBSShouyeActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The n-th section chip of a group (rows of three, each cell holding its chip). */
	private static View chip(LinearLayout groups, int group, int n) {
		ViewGroup rows = groups.getChildAt(group).findViewById(R.id.ll_book_item_two);
		// n / 3 picks the row and n % 3 the cell: chip 2 is row 0, cell 2, and chip 4 would be row
		// 1, cell 1.
		ViewGroup cell = (ViewGroup) ((ViewGroup) rows.getChildAt(n / 3)).getChildAt(n % 3);
		return cell.getChildAt(0);
	}
}
