package com.talrorel.orders.afterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.afterService.activity.AfterserviceenrollAddActivity;
import com.talrorel.orders.afterService.activity.AfterserviceenrollQueryActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

	/** The bought-orders list's "after-sales" button opens it with the order and the product line. */
	static AfterserviceenrollAddActivity apply() {
		BuyordersetBean order = new BuyordersetBean();
		order.orderSn = "BO202609190009";
		BuyorderBean line = new BuyorderBean();
		line.productName = "蓝牙耳机";
		line.productPrice = 199;
		line.goodsNumber = 2;
		line.orderGoodsId = "og0009";
		line.imagePath = "";
		return Robolectric.buildActivity(AfterserviceenrollAddActivity.class,
				new Intent().putExtra("buyordersetBean", order).putExtra("buyorderBean", line)).setup().get();
	}

	@Test
	public void appliesForAnExchangeOfTheProduct() throws Exception {
		AfterserviceenrollAddActivity a = apply();
		assertEquals("蓝牙耳机", ((TextView) a.findViewById(R.id.refund_product_name)).getText().toString());
		a.findViewById(R.id.refund_change_check).performClick();
		((TextView) a.findViewById(R.id.refund_edit_reason)).setText("右耳没有声音");
		a.findViewById(R.id.refund_apply_submit).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		JSONArray sent = AfterService.records(AfterService.ENROLS, "buyOrderNums=BO202609190009");
		JSONObject e = sent.getJSONObject(0);
		assertEquals("右耳没有声音", e.getString("problemDescribe"));
		assertEquals("B", e.getString("serviceTypeCode"));
		assertEquals("og0009", e.getString("orderGoodsId"));
		assertEquals("王芳", e.getString("userName"));
		assertEquals("approving", e.getString("enrollStatusCode"));
	}

	/** Without a reason, or with the number brought down to none, nothing is sent. */
	@Test
	public void needsAReasonAndANumber() throws Exception {
		AfterserviceenrollAddActivity a = apply();
		a.findViewById(R.id.refund_apply_submit).performClick();
		assertEquals("请填入申请原因", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.refund_edit_reason)).setText("右耳没有声音");
		a.findViewById(R.id.refund_btn_minus).performClick();
		assertEquals("0", ((TextView) a.findViewById(R.id.refund_edit_cost)).getText().toString());
		a.findViewById(R.id.refund_apply_submit).performClick();
		assertEquals("请添加申请数量", ShadowToast.getTextOfLatestToast());
		StandIn.idle(500);
		assertFalse(a.isFinishing());
		assertEquals(0, AfterService.records(AfterService.ENROLS, "buyOrderNums=BO202609190009").length());
	}
}
