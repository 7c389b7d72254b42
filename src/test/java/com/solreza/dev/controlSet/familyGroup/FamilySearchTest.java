/*
 * Drives the family and member search screens under Robolectric after setUp has run StandIn.start
 * and Users.login. Each search button starts the index activity, and each test builds that
 * activity from the started intent. The tests then check the listed row and the detail intent that
 * a click produces. A long press confirmed in the dialog must remove the row from the adapter, and
 * polling the server's viewList through count must show countRecord reaching zero.
 */
package com.solreza.dev.controlSet.familyGroup;

import static com.solreza.dev.controlSet.familyGroup.FamilyGroupTest.WANGJIA;
import static com.solreza.dev.controlSet.familyGroup.FamilyGroupTest.text;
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
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupIndexActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupQueryFramtActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupSearchActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilymemberIndexActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilymemberQueryActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilymemberSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.StandIn;

/** Searching families and family members, their lists (a row opens, a long press deletes) and a member's detail. */
@RunWith(RobolectricTestRunner.class)
public class FamilySearchTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/**
	 * Returns the text of the given view in row i after binding the row twice: first with no
	 * convertView, then passing that view back as the recycled convertView. An adapter that breaks
	 * when it reuses its own row therefore fails here as well.
	 */
	static String row(ListView list, int i, int id) {
		View row = list.getAdapter().getView(i, null, list);
		// rebinding a recycled row must work too (holder on the root, record on layout_item)
		row = list.getAdapter().getView(i, row, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Fires the list's long-click listener directly on a freshly built view of row i, then clicks
	 * the right-hand button of the newest dialog. This only works if the long press is what opened
	 * that dialog.
	 */
	static void longPressAndConfirm(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
	}

	@Test
	public void aFamilySearchListsTheMatchingFamilyWhichOpensAndCanBeDeleted() throws Exception {
		FamilygroupSearchActivity search = Robolectric.buildActivity(FamilygroupSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edit_search_familyGroupName)).setText("王家");
		search.findViewById(R.id.search_but).performClick();
		// The search button does not list anything itself; it starts the index screen, and that
		// intent carries the query to it.
		Intent found = shadowOf(search).getNextStartedActivity();

		FamilygroupIndexActivity index = Robolectric.buildActivity(FamilygroupIndexActivity.class, found).setup().get();
		ListView list = index.findViewById(R.id.familygroup_index_listview);
		// The adapter is attached after loading, so the wait checks for null before counting rows.
		// A count of exactly one means the query matched a single family.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("王家", row(list, 0, R.id.familyGroupName));
		assertEquals("100001", row(list, 0, R.id.familyGroupNums));
		// A click on position 0 with id 0 must start the family's query screen, with the family's
		// id as the familyGroupId extra.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(index).getNextStartedActivity();
		assertEquals(FamilygroupQueryFramtActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(WANGJIA, opened.getStringExtra("familyGroupId"));

		longPressAndConfirm(list, 0);
		// The row leaves the adapter at once; the server's own record is checked separately below.
		assertEquals(0, list.getAdapter().getCount());
		String path = "/console/familyGroup/familygroupMobile.do?mAction=viewList&familyGroupId=" + WANGJIA;
		// Polls until the server reports no record for this family. Because count returns -1 on
		// any error, a failed read keeps the poll waiting instead of passing.
		assertTrue(StandIn.idleUntil(() -> count(path) == 0));
	}

	/**
	 * Reads countRecord from the JSON returned for path. Any exception, including a missing key,
	 * yields -1, which the zero checks never accept.
	 */
	static int count(String path) {
		try {
			return Users.reInfos(path).getInt("countRecord");
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void aMemberSearchListsMyMembershipWhoseDetailShowsItsRoleAndCard() throws Exception {
		FamilymemberSearchActivity search = Robolectric.buildActivity(FamilymemberSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edit_search_memberCard)).setText("王家妈妈");
		search.findViewById(R.id.search_but).performClick();
		Intent found = shadowOf(search).getNextStartedActivity();

		FamilymemberIndexActivity index = Robolectric.buildActivity(FamilymemberIndexActivity.class, found).setup().get();
		ListView list = index.findViewById(R.id.familymember_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("wangfang", row(list, 0, R.id.userName));
		assertEquals("王家", row(list, 0, R.id.familyGroupName));
		// The only row opens the member detail, and the started intent is then used to build that
		// screen, so its extras decide what the detail loads.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(index).getNextStartedActivity();
		assertEquals(FamilymemberQueryActivity.class.getName(), detail.getComponent().getClassName());

		FamilymemberQueryActivity member = Robolectric.buildActivity(FamilymemberQueryActivity.class, detail).setup().get();
		// Detail fields fill in after loading, so the user name is awaited first and the remaining
		// fields are read directly.
		assertTrue(StandIn.idleUntil(() -> "wangfang".equals(text(member, R.id.view_text_userName))));
		assertEquals("王家", text(member, R.id.view_text_familyGroupName));
		assertEquals("王家妈妈", text(member, R.id.view_text_memberCard));
		assertEquals("2026-11-01 09:00:00", text(member, R.id.view_text_joinedDtStr));

		// Deletes through the index list still held from before the detail opened. The memberId
		// extra from the detail intent names the record whose server count must reach zero.
		longPressAndConfirm(list, 0);
		String path = "/console/familyGroup/familymemberMobile.do?mAction=viewList&memberId=" + detail.getStringExtra("memberId");
		assertTrue(StandIn.idleUntil(() -> count(path) == 0));
	}
}
