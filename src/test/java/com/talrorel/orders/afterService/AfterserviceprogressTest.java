/*
 * Drives the progress screens of an enrolment under Robolectric and checks both the screens and
 * the records that AfterService.records reads. Every test starts from AfterService.start(), builds
 * a screen with the intent its caller would pass, waits with StandIn.idleUntil for replies, then
 * follows each started screen with Screens.next. row and chooseCode are package-level helpers also
 * used by AfterserviceorderTest: row reads a text from a freshly built list row, and chooseCode
 * taps a button by its label in a two-level code grid.
 */
package com.talrorel.orders.afterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.afterService.activity.AfterserviceenrollIndexActivity;
import com.talrorel.orders.afterService.activity.AfterserviceprogressAddActivity;
import com.talrorel.orders.afterService.activity.AfterserviceprogressIndexActivity;
import com.talrorel.orders.afterService.activity.AfterserviceprogressQueryActivity;
import com.talrorel.orders.afterService.activity.AfterserviceprogressUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.StandIn;

/** The progress screens of an enrolment against the stand-in: the list, one entry, adding and updating. */
@RunWith(RobolectricTestRunner.class)
public class AfterserviceprogressTest {

	/**
	 * ENROL is the enrolment whose entries are listed; THIRD is the progress entry opened from the
	 * list and then updated.
	 */
	static final String ENROL = "e7b1c2d3e4f5a6b7c8d9e0f100000001";
	static final String SECOND = "f3a9b8c7d6e5f4a3b2c1d0e900000002";
	static final String THIRD = "f3a9b8c7d6e5f4a3b2c1d0e900000003";

	/**
	 * Runs before each test, so every screen is built against a started AfterService.
	 */
	@Before
	public void setUp() throws Exception {
		AfterService.start();
	}

	/** The order list's "progress" button opens it with the enrolment's id. */
	@Test
	public void listsTheEnrolmentsProgressNewestFirstWithItsStatus() throws Exception {
		// The list asks for the entries of the "enrollId" extra; it shows two for ENROL, the
		// newest at position 0.
		AfterserviceprogressIndexActivity a = Robolectric.buildActivity(AfterserviceprogressIndexActivity.class,
				new Intent().putExtra("enrollId", ENROL)).setup().get();
		ListView list = a.findViewById(R.id.afterserviceprogress_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// The status names come with the code list; a refresh hands them to the rows.
		a.refresh();
		// Row 0's status shows the name 处理中 instead of its code once the refresh has run.
		assertTrue(StandIn.idleUntil(() -> "处理中".equals(row(list, 0, R.id.progressStatusCode))));
		assertEquals("商家已同意退货，请寄回商品", row(list, 0, R.id.progressContent));
		assertEquals("已收到您的退货申请", row(list, 1, R.id.progressContent));
	}

	/**
	 * From the enrolment list, started as a launcher starts it: an enrolment's 进度, its 新增 adding an entry that the
	 * list then shows, and one of its rows opened and updated.
	 */
	@Test
	public void addsAnEntryFromTheListAndUpdatesOneOfItsRows() throws Exception {
		// Logging in comes before any screen is built, since the enrolment list sends its request
		// during setup().
		Screens.logIn("13800000001", "secret88");
		AfterserviceenrollIndexActivity enrols = Robolectric.buildActivity(AfterserviceenrollIndexActivity.class, new Intent()).setup().get();
		ListView enrolRows = enrols.findViewById(R.id.afterserviceenroll_index_listview);
		assertTrue(StandIn.idleUntil(() -> enrolRows.getAdapter().getCount() == 2));
		// getView with a null convertView builds a new row for position 0 whose button listener
		// the adapter binds, so clicking it acts as tapping that row's progress button.
		enrolRows.getAdapter().getView(0, null, enrolRows).findViewById(R.id.afterserviceenroll_index_item_state1).performClick();
		AfterserviceprogressIndexActivity progress = Screens.next(enrols);
		View add = progress.findViewById(R.id.public_btn_right);
		// Visibility is checked first because performClick would still run the listener of a
		// hidden button.
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		AfterserviceprogressAddActivity form = Screens.next(progress);
		LinearLayout codes = form.findViewById(R.id.edit_progressStatusCode);
		// The status grid is filled from a reply, so chooseCode has to wait for its buttons.
		assertTrue(StandIn.idleUntil(() -> codes.getChildCount() > 0));
		chooseCode(codes, "处理中");
		((TextView) form.findViewById(R.id.edit_progressContentStr)).setText("新商品已发出");
		((TextView) form.findViewById(R.id.edit_publishDtStr)).setText("2026-09-14 10:00");
		form.findViewById(R.id.submit_but).performClick();
		assertTrue(StandIn.idleUntil(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast())));

		// A new progress list is opened from the enrolment list, so the entries are read again
		// after the add.
		enrolRows.getAdapter().getView(0, null, enrolRows).findViewById(R.id.afterserviceenroll_index_item_state1).performClick();
		ListView list = ((AfterserviceprogressIndexActivity) Screens.next(enrols)).findViewById(R.id.afterserviceprogress_index_listview);
		// After the add this list has two entries, the added one at position 1.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		assertEquals("新商品已发出", row(list, 1, R.id.progressContent));
		// Row 0 is the entry THIRD, as the later store lookups show.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// list.getContext() is the progress screen that hosts the list, the one that started the
		// query screen.
		AfterserviceprogressQueryActivity one = Screens.next((Activity) list.getContext());
		// The wait ends once the latest dialog is no longer showing, taken here as the entry
		// having loaded.
		assertTrue(StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		one.findViewById(R.id.choose_this).performClick();
		AfterserviceprogressUpdateActivity update = Screens.next(one);
		// The update form starts from the entry as it was read.
		assertEquals(AfterService.records(AfterService.PROGRESS, "progressId=" + THIRD).getJSONObject(0).getString("publishDtStr"),
				((TextView) update.findViewById(R.id.edit_publishDtStr)).getText().toString());
		LinearLayout updateCodes = update.findViewById(R.id.edit_progressStatusCode);
		assertTrue(StandIn.idleUntil(() -> updateCodes.getChildCount() > 0));
		// Progress codes differ from order codes: here 已完成 is stored as "done", while the order
		// forms store it as "finish".
		chooseCode(updateCodes, "已完成");
		((TextView) update.findViewById(R.id.edit_progressContentStr)).setText("换货已完成");
		update.findViewById(R.id.submit_but).performClick();
		assertTrue(StandIn.idleUntil(() -> {
			// The catch turns any failure of the lookup or read into false, so idleUntil keeps
			// waiting instead of the test ending early.
			try {
				return "换货已完成".equals(AfterService.records(AfterService.PROGRESS, "progressId=" + THIRD).getJSONObject(0).getString("progressContent"));
			} catch (Exception e) {
				return false;
			}
		}));
		assertEquals("done", AfterService.records(AfterService.PROGRESS, "progressId=" + THIRD).getJSONObject(0).getString("progressStatusCode"));
	}

	/**
	 * A new row is built with a null convertView, so the text is what the adapter binds now, not
	 * what an on-screen row holds; a non-TextView id throws ClassCastException.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the code button with this text in a form's code grid. */
	static void chooseCode(LinearLayout grid, String text) {
		// The grid holds LinearLayout lines, each holding buttons whose label is the text_but_view
		// inside them; the first exact match is clicked and the search stops.
		for (int r = 0; r < grid.getChildCount(); r++) {
			LinearLayout line = (LinearLayout) grid.getChildAt(r);
			for (int i = 0; i < line.getChildCount(); i++) {
				TextView t = line.getChildAt(i).findViewById(R.id.text_but_view);
				if (text.equals(t.getText().toString())) {
					line.getChildAt(i).performClick();
					return;
				}
			}
		}
		// No match, including an empty grid, fails the test with the missing label in the message.
		throw new AssertionError("no code button " + text);
	}
}
