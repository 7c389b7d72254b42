/*
 * Tests AfterserviceExpressAddActivity, opened with one enrolment id. With a scanned number and a
 * chosen company it must store a distribution record keyed by that id; with no company it must
 * store none. AfterService.start runs before each test, and AfterService.records reads back what
 * the server holds.
 */
package com.talrorel.orders.afterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.talrorel.orders.afterService.activity.AfterserviceExpressAddActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** Sending the goods back: the express bill of an approved enrolment, its number typed or scanned. */
@RunWith(RobolectricTestRunner.class)
public class AfterserviceExpressTest {

	static final String ENROL = "e7b1c2d3e4f5a6b7c8d9e0f100000001";

	@Before
	public void setUp() throws Exception {
		AfterService.start();
	}

	/** The enrolment list's "send back" button opens it with the enrolment's id. */
	static AfterserviceExpressAddActivity open() {
		return Robolectric.buildActivity(AfterserviceExpressAddActivity.class, new Intent().putExtra("enrollId", ENROL)).setup().get();
	}

	@Test
	public void sendsTheScannedBillWithTheChosenCompany() throws Exception {
		AfterserviceExpressAddActivity a = open();
		a.findViewById(R.id.refund_two_dimension_code).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The scanned text comes back through MipcaActivityCapture's static callback rather than
		// an activity result, so the test calls that callback directly once it has seen the
		// scanner start.
		MipcaActivityCapture.iresult_capture.result_capture("YT1234567890");
		a.findViewById(R.id.refund_express_name_layout).performClick();
		ListView companies = a.findViewById(R.id.refund_express_company_autolist);
		// The company list fills in after a load, so the test waits until the list is visible.
		assertTrue(StandIn.idleUntil(() -> companies.getVisibility() == View.VISIBLE));
		// The position of 圆通速递 is looked up by name because the order of the list comes from the
		// server.
		int yt = -1;
		for (int i = 0; i < companies.getAdapter().getCount(); i++) {
			if ("圆通速递".equals(companies.getAdapter().getItem(i))) yt = i;
		}
		companies.performItemClick(null, yt, yt);
		assertEquals("圆通速递", ((TextView) a.findViewById(R.id.refund_express_company_name)).getText().toString());
		a.findViewById(R.id.refund_affirm_bill).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals("单号已提交！", ShadowToast.getTextOfLatestToast());
		// The bill is stored with orderId set to the enrolment id, not to an order number.
		JSONArray bill = AfterService.records("/console/distribution/orderdistributionMobile.do", "orderId=" + ENROL);
		assertEquals("YT1234567890", bill.getJSONObject(0).getString("distributionOrderNums"));
		assertEquals("圆通速递", bill.getJSONObject(0).getString("logisticsCompanyName"));
	}

	@Test
	public void sendsNothingWithoutACompany() throws Exception {
		AfterserviceExpressAddActivity a = open();
		((TextView) a.findViewById(R.id.refund_edit_billnumber)).setText("YT1234567890");
		a.findViewById(R.id.refund_affirm_bill).performClick();
		assertEquals("请确认已填写快递单号及快递公司名称!", ShadowToast.getTextOfLatestToast());
		// Waiting 500 ms gives a stray request time to reach the server, so an empty result shows
		// that nothing was sent, not that the check came too early.
		StandIn.idle(500);
		assertEquals(0, AfterService.records("/console/distribution/orderdistributionMobile.do", "orderId=" + ENROL).length());
	}
}
