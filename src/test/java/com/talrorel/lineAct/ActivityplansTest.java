/*
 * Exercises an activity's plan screens. These cover the plan list opened with a formMap, one
 * plan's check-in state, checking in through the scan screen, and the edit form reached from a
 * joined activity. Screens are built with Robolectric or taken from the intent the previous click
 * started, and StandIn.idleUntil waits for each load. The edit test reuses ActivityinfoTest.open
 * to join first, then reads the stored plan back through sent. That way it checks what the form
 * submitted, not only what the page showed.
 */
package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.palmla.university.student.R;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.talrorel.lineAct.actPlan.activity.ActivityplansIndexActivity;
import com.talrorel.lineAct.actPlan.activity.ActivityplansQueryActivity;
import com.talrorel.lineAct.actPlan.activity.ActivityplansUpdateActivity;
import com.talrorel.lineAct.actPlan.activity.BarcodeSignActivity;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity;
import com.talrorel.lineAct.activityInfo.bean.luckydrawquerybean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.MeetingsData;
import support.Screens;
import support.StandIn;

/** Activity plans: the list of an activity, one plan, checking in by scan, and editing a plan. */
@RunWith(RobolectricTestRunner.class)
public class ActivityplansTest {

	/**
	 * An activity whose plan list holds two plans; only its id goes in the formMap extra.
	 */
	static final String BOOKS = "a1c3e5f7b9d14f2a8c6e0b2d4f6a8c02";
	/**
	 * ENTRY is the first plan of that list and is open for check-in. START is the single plan of
	 * ActivityinfoTest.RUN, the one the edit test changes.
	 */
	static final String ENTRY = "d4f6a8c0e2b34d5f9b1c3e5a7d9f1b01", START = "d4f6a8c0e2b34d5f9b1c3e5a7d9f1b03";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/**
	 * Reads a TextView's text from a dialog by id; the scan and check-in messages are read through
	 * it.
	 */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Builds one plan screen from an intent carrying activityPlanId. It returns once the check-in
	 * button has text, which means the plan's state has loaded. It is called again after a
	 * check-in, to see the state afresh.
	 */
	private ActivityplansQueryActivity plan(Intent open) throws Exception {
		ActivityplansQueryActivity q = Robolectric.buildActivity(ActivityplansQueryActivity.class, open).setup().get();
		assertTrue(StandIn.idleUntil(() -> ((TextView) q.findViewById(R.id.view_button_signin)).getText().length() > 0));
		return q;
	}

	@Test
	public void plansOfAnActivityOpenOneThatChecksInByScan() throws Exception {
		// The list screen takes its query from formMap and also reads userlist, given here as an
		// empty list.
		Map<String, String> form = new HashMap<String, String>();
		form.put("activityId", BOOKS);
		// The HashMap is cast to Serializable so that the Serializable overload of putExtra is
		// chosen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityplansIndexActivity.class)
				.putExtra("formMap", (Serializable) form).putExtra("userlist", new ArrayList<luckydrawquerybean>());
		ActivityplansIndexActivity a = Robolectric.buildActivity(ActivityplansIndexActivity.class, open).setup().get();
		ListView list = a.findViewById(R.id.activityplans_index_listview);
		// Waits for both two adapter items and two drawn rows, since getChildAt needs laid-out
		// rows.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2));
		assertEquals("签到入场", ((TextView) list.getChildAt(0).findViewById(R.id.planTheme)).getText().toString());
		// The row click starts the plan screen with the row's id as activityPlanId.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent one = shadowOf(a).getNextStartedActivity();
		assertEquals(ENTRY, one.getStringExtra("activityPlanId"));

		ActivityplansQueryActivity q = plan(one);
		// The check-in label shows this plan is open for check-in now.
		assertEquals("签到", ((TextView) q.findViewById(R.id.view_button_signin)).getText().toString());
		assertEquals("图书馆报告厅", ((TextView) q.findViewById(R.id.view_text_location)).getText().toString());
		// Check-in starts the barcode screen; it is built from the started intent so it gets the
		// same extras.
		q.findViewById(R.id.view_button_signin).performClick();
		Intent sign = shadowOf(q).getNextStartedActivity();
		BarcodeSignActivity b = Robolectric.buildActivity(BarcodeSignActivity.class, sign).setup().get();
		// The scan button starts the capture screen, checked by its class name.
		b.findViewById(R.id.activity_barcode_install_textView1).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		// Another plan's code is refused with the server's words; the plan's own code checks in.
		MipcaActivityCapture.iresult_capture.result_capture("PLAN-CHECKIN-0002");
		// The first scan is another plan's code. The refusal comes as a dialog whose content holds
		// the server's message.
		assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.public_dialog_content).contains("no matching record"));
		// The dialog is dismissed first, so the later isShowing wait cannot pass on this old one.
		ShadowDialog.getLatestDialog().dismiss();
		// The scan button is pressed again, as a user would, before the second code is delivered.
		b.findViewById(R.id.activity_barcode_install_textView1).performClick();
		MipcaActivityCapture.iresult_capture.result_capture("PLAN-CHECKIN-0001");
		// The plan's own code checks in, and the dialog shows the success message.
		assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("恭喜您,签到成功!", text(ShadowDialog.getLatestDialog(), R.id.public_dialog_content));
		// Rebuilding the plan screen reloads the plan; the checked-in label proves the check-in
		// was stored.
		assertEquals("已签到", ((TextView) plan(one).findViewById(R.id.view_button_signin)).getText().toString());
	}

	@Test
	public void aPlanNotStartedCannotBeCheckedIn() throws Exception {
		// A plan whose start lies ahead: its button text explains that check-in is not yet
		// possible.
		ActivityplansQueryActivity q = plan(new Intent(RuntimeEnvironment.getApplication(), ActivityplansQueryActivity.class)
				.putExtra("activityPlanId", "d4f6a8c0e2b34d5f9b1c3e5a7d9f1b02"));
		assertEquals("活动未开始,暂不能签到", ((TextView) q.findViewById(R.id.view_button_signin)).getText().toString());
		q.findViewById(R.id.view_button_signin).performClick();
		// Clicking that button starts nothing.
		assertEquals(null, shadowOf(q).getNextStartedActivity());
	}

	@Test
	public void aPlanOfAJoinedActivityIsUpdatedFromItsPage() throws Exception {
		// Joining first is needed: only then does the join button turn into the plan link.
		Button join = ActivityinfoTest.open();
		ActivityinfoQueryActivity act = (ActivityinfoQueryActivity) join.getContext();
		join.performClick();
		assertTrue(StandIn.idleUntil(() -> "活动安排".equals(join.getText().toString())));
		// The second click on the same button now opens the plan list of the activity.
		join.performClick();
		ActivityplansIndexActivity a = Screens.next(act);
		ListView list = a.findViewById(R.id.activityplans_index_listview);
		// RUN has a single plan, START.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ActivityplansQueryActivity q = Screens.next(a);
		// The plan screen fills its fields after loading, so the test waits for the theme before
		// opening the editor.
		assertTrue(StandIn.idleUntil(() -> "起点集合".equals(((TextView) q.findViewById(R.id.view_text_planTheme)).getText().toString())));
		// On the plan screen, choose_this opens the update form for this plan.
		q.findViewById(R.id.choose_this).performClick();
		ActivityplansUpdateActivity u = Screens.next(q);
		// The expiry button opens a date selector dialog, taken as the latest dialog.
		u.findViewById(R.id.but_expiryDtStr).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.date_selector_year)).setValue(2026);
		((NumberPicker) picker.findViewById(R.id.date_selector_month)).setValue(12);
		((NumberPicker) picker.findViewById(R.id.date_selector_day)).setValue(26);
		((NumberPicker) picker.findViewById(R.id.date_selector_hour)).setValue(9);
		((NumberPicker) picker.findViewById(R.id.date_selector_minute)).setValue(5);
		// Saving writes the picked values into the form as year-month-day hour:minute text, the
		// form the stored expiryDtStr is compared against below.
		picker.findViewById(R.id.date_selector_save).performClick();
		// Add raises the requested number by one; the stored value becomes 61.
		u.findViewById(R.id.but_add_requestedUserNum).performClick();
		// Del lowers the real number; it is stored as 0.
		u.findViewById(R.id.but_del_realUserNum).performClick();
		u.findViewById(com.bottom.frame.R.id.submit_but).performClick();

		// The plan it was opened for changes; no plan is added.
		Map<String, String> mine = new HashMap<String, String>();
		// Plans are queried by activity, so an added plan would show up as a second record.
		mine.put("activityId", ActivityinfoTest.RUN);
		// The update lands asynchronously, so the test waits until the stored record shows 61.
		// sent is called afresh on each poll.
		assertTrue(StandIn.idleUntil(() -> sent(mine).length() > 0 && "61".equals(sent(mine).optJSONObject(0).optString("requestedUserNum"))));
		JSONObject got = sent(mine).getJSONObject(0);
		// Exactly one record means the submit updated the plan and did not add one.
		assertEquals(1, sent(mine).length());
		assertEquals(START, got.getString("activityPlanId"));
		assertEquals("2026-12-26 09:05", got.getString("expiryDtStr"));
		// The start time was not edited and keeps its stored value.
		assertEquals("2026-12-26 08:30", got.getString("effectiveDtStr"));
		assertEquals("0", got.getString("realUserNum"));
		assertEquals("起点集合", got.getString("planTheme"));
		// what the page does not edit keeps its stored value
		assertEquals("东操场", got.getString("location"));
		// The type and status codes, also not on the form, come back unchanged.
		assertEquals("S", got.getString("activityPlanTypeCode"));
		assertEquals("A", got.getString("activityPlanStatusCode"));
	}

	/**
	 * Reads the stored plans matching fields from the viewList of the JSON answer; a failed query
	 * becomes an AssertionError.
	 */
	static JSONArray sent(Map<String, String> fields) {
		try {
			return ((JSONObject) MeetingsData.list("https://www.campus-portal.example/console/mobile/activityPlans/viewList.yh",
					new HashMap<String, String>(fields))).getJSONArray("viewList");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
