/*
 * Drives the reading-record screens under Robolectric against the server that Shop.start prepares.
 * On the index activity, the list adapter must show both rows and must reuse a row for the next
 * record. A tap must start the product screen with the record's product id and the cart id. A long
 * press confirmed with the dialog's right button must remove the record from the list and from the
 * server's records under READS. The query activity, started with only a readId extra, must fill in
 * the record's name and read time once the reply arrives.
 */
package com.talrorel.iforge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.iforge.entityRead.activity.EntityreadinfoIndexActivity;
import com.talrorel.iforge.entityRead.activity.EntityreadinfoQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Shop;
import support.StandIn;

/** 浏览历史: the user's reading records, opening one with the user's cart, deleting one with a long press; one record. */
@RunWith(RobolectricTestRunner.class)
public class EntityreadinfoTest {

	/**
	 * Path of the records endpoint; Shop.records queries it with a userId filter to count what the
	 * server still holds after the delete.
	 */
	static final String READS = "/console/entityRead/entityreadinfoMobile.do";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so each one starts from the records Shop.start sets up; the
		// counts below (two rows, then one) depend on that.
		Shop.start();
	}

	@Test
	public void listsOpensAndDeletesRecords() throws Exception {
		// The "mine" tab starts it plainly (S.AppService.startAcvitity).
		EntityreadinfoIndexActivity a = Robolectric.buildActivity(EntityreadinfoIndexActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.entityreadinfo_index_listview);
		// The list fills only after the reply arrives, so the test waits for a count of two
		// instead of reading the adapter right after setup; assertTrue fails if the wait returns
		// false.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("高等数学精讲", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// A recycled row keeps its holder on the root and takes the next record.
		View again = list.getAdapter().getView(1, row, list);
		assertEquals("期末考试安排", ((TextView) again.findViewById(R.id.title)).getText().toString());

		// A fresh row is built for the click and the long press, so both act on position 0 apart
		// from the recycled view above.
		View first = list.getAdapter().getView(0, null, list);
		a.onItemClick(list, first, 0, 0);
		// getNextStartedActivity takes the intent off the queue, so it is read once and then
		// checked.
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals("com.talrorel.orders.product.activity.ProductbaseQueryActivity", opened.getComponent().getClassName());
		assertEquals("p0000000000000000000000000000001", opened.getStringExtra("productId"));
		assertEquals("c4a7000000000000000000000000c001", opened.getStringExtra("myCartId"));

		a.onItemLongClick(list, first, 0, 0);
		// The dialog's right button confirms the delete; the wait below then sees the adapter drop
		// from two rows to one.
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1));
		// Checks the server side as well: after the delete, one record remains for the user.
		assertEquals(1, Shop.records(READS, "userId=" + Shop.USER).length());
	}

	@Test
	public void showsOneRecordWithItsSource() throws Exception {
		// No screen opens it; it takes the record's readId.
		EntityreadinfoQueryActivity a = Robolectric.buildActivity(EntityreadinfoQueryActivity.class,
				new Intent().putExtra("readId", "a1c0e5d2b3f4a5b6c7d8e9f000000001")).setup().get();
		TextView name = a.findViewById(R.id.view_text_entityName);
		// The name view stays empty until the reply arrives; waiting for any text keeps the
		// equality checks from racing the load.
		assertTrue(StandIn.idleUntil(() -> name.getText().length() > 0));
		assertEquals("高等数学精讲", name.getText().toString());
		assertEquals("2026-12-15 09:30:00", ((TextView) a.findViewById(R.id.view_text_readDtStr)).getText().toString());
	}
}
