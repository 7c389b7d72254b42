/*
 * Drives the after-service order screens under Robolectric and checks their results both on screen
 * and in the records that AfterService.records reads back. Each test builds an activity with the
 * intent its caller would pass, waits with StandIn.idleUntil for replies to fill its views, then
 * clicks through and follows the next started intent or Screens.next to the following screen. The
 * code grids are filled only from a reply, so chooseCodes waits until both have buttons before
 * tapping. row and chooseCode are shared with AfterserviceprogressTest, and setUp's
 * AfterService.start() runs before every test.
 */
package com.talrorel.orders.afterService;

import static com.talrorel.orders.afterService.AfterserviceprogressTest.chooseCode;
import static com.talrorel.orders.afterService.AfterserviceprogressTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.afterService.activity.AfterserviceorderAddActivity;
import com.talrorel.orders.afterService.activity.AfterserviceorderIndexActivity;
import com.talrorel.orders.afterService.activity.AfterserviceorderQueryActivity;
import com.talrorel.orders.afterService.activity.AfterserviceorderSearchActivity;
import com.talrorel.orders.afterService.activity.AfterserviceorderUpdateActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.StandIn;

/** The after-service orders against the stand-in: the search and its list, adding one from there, showing and updating one. */
@RunWith(RobolectricTestRunner.class)
public class AfterserviceorderTest {

	/**
	 * Service ids of two orders in the store: FIRST is the one the list returns and the query
	 * screen opens, SECOND the one the update test reads and changes.
	 */
	static final String FIRST = "a1f0c2d3e4b5a6978812345600000001";
	static final String SECOND = "a1f0c2d3e4b5a6978812345600000002";

	/** The list asks for the user's finished service orders; a row opens that order. */
	@Test
	public void listsTheUsersFinishedOrdersAndOpensOne() throws Exception {
		// setup() runs create, start and resume, so the screen's request goes out here, but the
		// adapter has rows only once the reply is handled.
		AfterserviceorderIndexActivity a = Robolectric.buildActivity(AfterserviceorderIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.afterserviceorder_index_listview);
		// The assertion fails when idleUntil gives back false, so a reply that never comes fails
		// the test instead of passing it.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1));
		assertEquals("SH202609050001", row(list, 0, R.id.serviceOrderNums));
		assertEquals("校园帆布包", row(list, 0, R.id.productName));
		// The row as the list recycles it.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(0, null, list), list);
		// The click goes through the list's item listener; the started screen is only recorded,
		// not built, so the test reads its intent.
		list.performItemClick(row, 0, 0);
		// getNextStartedActivity takes the intent Robolectric recorded for the started activity;
		// no activity is created from it.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AfterserviceorderQueryActivity.class.getName(), next.getComponent().getClassName());
		// The query screen is keyed by the "serviceId" extra, the same key showsOneOrder passes.
		assertEquals(FIRST, next.getStringExtra("serviceId"));
	}

	/**
	 * The search, started as a launcher starts it: its fields (审核中, 换货, a date, 鼠标) choose the list's rows; the
	 * list's 新增 adds an order, numbered as the seeded ones, that the same search then lists.
	 */
	@Test
	public void searchChoosesTheRowsAndListsTheOrderAddedFromThem() throws Exception {
		// Logging in comes before any screen is built, since the search sends its first requests
		// during setup().
		Screens.logIn("13800000001", "secret88");
		// An Intent with no extras, as a launcher gives.
		AfterserviceorderSearchActivity search = Robolectric.buildActivity(AfterserviceorderSearchActivity.class, new Intent()).setup().get();
		LinearLayout statuses = search.findViewById(R.id.edit_search_orderStatusCode);
		LinearLayout types = search.findViewById(R.id.edit_search_serviceTypeCode);
		// Both grids are filled from replies, so both must have buttons before chooseCode can find
		// a label.
		assertTrue(StandIn.idleUntil(() -> statuses.getChildCount() > 0 && types.getChildCount() > 0));
		chooseCode(statuses, "审核中");
		chooseCode(types, "换货");
		search.findViewById(R.id.but_search_orderedDtStr).performClick();
		// ShadowDialog.getLatestDialog returns the most recently shown dialog, here the one the
		// date button opened.
		Dialog dates = ShadowDialog.getLatestDialog();
		// wheels and picked are parallel arrays: wheels[i] is set to picked[i], from year down to
		// minute.
		int[] wheels = {R.id.date_selector_year, R.id.date_selector_month, R.id.date_selector_day, R.id.date_selector_hour, R.id.date_selector_minute};
		int[] picked = {2026, 9, 12, 16, 5};
		for (int i = 0; i < wheels.length; i++) {
			((NumberPicker) dates.findViewById(wheels[i])).setValue(picked[i]);
		}
		// The wheels are set before the save button is pressed, so save reads the chosen values.
		dates.findViewById(R.id.date_selector_save).performClick();
		text(search, R.id.edit_search_productName, "鼠标");
		// The search button comes from the com.example.bssframe R class, not from the app's own R.
		search.findViewById(com.example.bssframe.R.id.search_but).performClick();
		AfterserviceorderIndexActivity found = Screens.next(search);
		ListView rows = found.findViewById(R.id.afterserviceorder_index_listview);
		// With status, type, date and product name all set, exactly one order is left.
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getCount() == 1));
		assertEquals("SH202609120002", row(rows, 0, R.id.serviceOrderNums));

		// Visibility is checked first because performClick would still run the listener of a
		// hidden button.
		View add = found.findViewById(com.bottom.frame.R.id.public_btn_right);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		AfterserviceorderAddActivity form = Screens.next(found);
		// The add form has its own status and type grids, filled from replies like the search's.
		chooseCodes(form, "审核中", "换货");
		text(form, com.example.bssframe.R.id.edit_userName, "王芳");
		text(form, R.id.edit_userPhonenum, "13800000001");
		text(form, R.id.edit_orderedDtStr, "2026-09-12 16:05");
		text(form, R.id.edit_productName, "有线鼠标");
		text(form, R.id.edit_goodsNumber, "1");
		text(form, R.id.edit_buyOrderNums, "BO202609120009");
		form.findViewById(R.id.submit_but).performClick();
		// The toast text is the only sign on screen that the add has finished.
		assertTrue(StandIn.idleUntil(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast())));
		// Pressing the same search again reruns its unchanged filters, so the new order is listed
		// only because it matches each one: the same status and type, the same time, and a product
		// name that contains 鼠标.
		search.findViewById(com.example.bssframe.R.id.search_but).performClick();
		ListView again = Screens.next(search).findViewById(R.id.afterserviceorder_index_listview);
		// The count goes from 1 to 2, and the added order takes position 1 after the existing one.
		assertTrue(StandIn.idleUntil(() -> again.getAdapter().getCount() == 2));
		assertEquals("有线鼠标", row(again, 1, R.id.productName));
		assertTrue(row(again, 1, R.id.serviceOrderNums).matches("SH\\d{12}")); // numbered as the seeded ones
	}

	/** One order, as the list opens it: its fields, the buyer's number to call, the update form. */
	@Test
	public void showsOneOrder() throws Exception {
		// Only the serviceId extra is passed, as the list's click supplies it.
		AfterserviceorderQueryActivity a = Robolectric.buildActivity(AfterserviceorderQueryActivity.class,
				new Intent().putExtra("serviceId", FIRST)).setup().get();
		// Before the reply there is no number to call yet.
		a.findViewById(R.id.view_image_userPhonenum).performClick();
		TextView product = a.findViewById(R.id.view_text_productName);
		// The product name stays empty until the reply arrives, so a non-empty text marks the
		// fields as filled.
		assertTrue(StandIn.idleUntil(() -> product.getText().length() > 0));
		assertEquals("校园帆布包", product.getText().toString());
		assertEquals("BO202608280001", ((TextView) a.findViewById(R.id.view_text_buyOrderNums)).getText().toString());
		// After the reply the same tap opens a dialog, unlike the tap made before it.
		a.findViewById(R.id.view_image_userPhonenum).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// choose_this starts the update form with the order in a "formMap" Map, from which the
		// test reads serviceId back.
		a.findViewById(com.example.bssframe.R.id.choose_this).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AfterserviceorderUpdateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(FIRST, ((Map<?, ?>) next.getSerializableExtra("formMap")).get("serviceId"));
	}

	/**
	 * Runs before each test, so every screen is built against a started AfterService.
	 */
	@Before
	public void setUp() throws Exception {
		AfterService.start();
	}

	/** The order screen passes the order as it read it; the update changes that order in the store. */
	@Test
	public void updatesTheOrderItWasOpenedWith() throws Exception {
		// Reads SECOND from the store and copies six of its fields into a HashMap, which is
		// Serializable, to pass as formMap as the query screen does.
		JSONObject stored = AfterService.records(AfterService.ORDERS, "serviceId=" + SECOND).getJSONObject(0);
		Map<String, String> order = new HashMap<String, String>();
		// serviceTypeCode is not among the copied keys, yet afterwards it reads "A", set by the 退货
		// button; goodsNumber is copied and still reads "2", so a field the form gets but does not
		// edit keeps its value.
		for (String k : new String[] {"serviceId", "serviceOrderNums", "userPhonenum", "orderedDtStr", "goodsNumber", "orderStatusCode"}) {
			order.put(k, stored.getString(k));
		}
		AfterserviceorderUpdateActivity a = Robolectric.buildActivity(AfterserviceorderUpdateActivity.class,
				new Intent().putExtra("formMap", (Serializable) order)).setup().get();
		// The phone field shows the passed map's userPhonenum, proving the form is filled from
		// formMap.
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.edit_userPhonenum)).getText().toString());
		// The grids show names while the store keeps codes: 已完成 is stored as "finish" and 退货 as
		// "A".
		chooseCodes(a, "已完成", "退货");
		text(a, R.id.edit_userPhonenum, "13900000009");
		a.findViewById(R.id.submit_but).performClick();
		// Any toast ends the wait; the result is then checked in the store, not by the toast text.
		assertTrue(StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		JSONObject now = AfterService.records(AfterService.ORDERS, "serviceId=" + SECOND).getJSONObject(0);
		assertEquals("13900000009", now.getString("userPhonenum"));
		assertEquals("finish", now.getString("orderStatusCode"));
		assertEquals("A", now.getString("serviceTypeCode"));
		assertEquals("2", now.getString("goodsNumber"));
	}

	/**
	 * Used by both the add and the update form, which share the edit_orderStatusCode and
	 * edit_serviceTypeCode ids; a label with no button fails through chooseCode.
	 */
	static void chooseCodes(Activity a, String status, String type) throws Exception {
		LinearLayout statuses = a.findViewById(R.id.edit_orderStatusCode);
		LinearLayout types = a.findViewById(R.id.edit_serviceTypeCode);
		assertTrue(StandIn.idleUntil(() -> statuses.getChildCount() > 0 && types.getChildCount() > 0));
		chooseCode(statuses, status);
		chooseCode(types, type);
	}

	/**
	 * Sets the text of any TextView subclass by id; an id whose view is not a TextView throws
	 * ClassCastException.
	 */
	static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}
}
