package com.talrorel.orders.afterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.afterService.activity.AfterserviceenrollQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The after-sales enrolment screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfterserviceenrollTest {

	@Before
	public void setUp() throws Exception {
		AfterService.start();
	}

	/** The enrolment list opens one with its enrollId. */
	@Test
	public void showsOneEnrolment() throws Exception {
		AfterserviceenrollQueryActivity a = Robolectric.buildActivity(AfterserviceenrollQueryActivity.class,
				new Intent().putExtra("enrollId", "e7b1c2d3e4f5a6b7c8d9e0f100000002")).setup().get();
		TextView product = a.findViewById(R.id.view_text_productName);
		assertTrue(StandIn.idleUntil(() -> product.getText().length() > 0));
		assertEquals("无线鼠标", product.getText().toString());
		assertEquals("SH202609120002", ((TextView) a.findViewById(R.id.view_text_serviceOrderNums)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.view_text_goodsNumber)).getText().toString());
	}
}
