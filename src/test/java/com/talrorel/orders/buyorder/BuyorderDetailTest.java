/*
 * Tests the course order detail screen against the server that StandIn.start() brings up, together
 * with the static parsing and answer methods of BuyorderLogic. setUp starts the server and sets
 * the user bean before each test. The screen test cancels an order through the UI and then reads
 * the stored order straight from the server over HTTP. The BuyorderLogic tests call their methods
 * directly, with no screen, though setUp still runs for them.
 */
package com.talrorel.orders.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.TextView;

import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.buyorder.logic.BuyorderLogic;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import support.StandIn;

/** One course order (opened from a row of the orders list) with its number, total and cancelling; BuyorderLogic's parsing and answer rules. */
@RunWith(RobolectricTestRunner.class)
public class BuyorderDetailTest {

	/**
	 * The buyOrderId of an order waiting for payment, which the first test cancels.
	 */
	static final String TOPAY = "b0c1d2e3f4a5b6c7d8e9f00000000003";
	/**
	 * Kept per test so that order() can build its URL from server.url().
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The user bean is set before any screen is built.
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10").put("userName", "wangfang"));
	}

	@Test
	public void showsAnOrderToPayAndCancelsIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyorderDetailActivity.class);
		// The screen is opened with flag 1 and the order's buyOrderId as extras.
		intent.putExtra("flag", 1);
		intent.putExtra("buyOrderId", TOPAY);
		final BuyorderDetailActivity a = Robolectric.buildActivity(BuyorderDetailActivity.class, intent).setup().get();
		final TextView number = (TextView) a.findViewById(R.id.txt_order_number);
		// The order number appears only once the reply has been handled, so the wait ends on it.
		assertTrue(StandIn.idleUntil(() -> "KC202612100001".equals(number.getText().toString())));
		assertEquals(a.getString(R.string.buyorder_order_topay_tip), ((TextView) a.findViewById(R.id.txt_order_status)).getText().toString());
		// Checked with contains, so any sign or decimals around 199 still pass.
		assertTrue(((TextView) a.findViewById(R.id.txt_total_price_one)).getText().toString().contains("199"));

		// The bottom left button asks to cancel; the dialog's right button confirms it.
		a.findViewById(R.id.btn_bottom_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		// The screen finishes once the cancel reply is handled, so finishing marks the cancel as
		// done.
		assertTrue(StandIn.idleUntil(() -> a.isFinishing()));
		assertEquals("cancel", order(TOPAY).getString("orderStatusCode"));
	}

	private JSONObject order(String id) throws Exception {
		// Asks the view action with the id as orderId, reads the whole body as UTF-8 and returns
		// resultMap.reInfos; missing keys throw JSONException, and the stream is closed by
		// try-with-resources.
		try (InputStream in = new URL(server.url() + "/console/bsOrder/bsorderMobile.do?mAction=view&orderId=" + id).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultMap").getJSONObject("reInfos");
		}
	}

	/** Absent keys keep the defaults, orderAmount is read as the amount paid, and a broken entry ends the list with the orders before it. */
	@Test
	public void parsesOrdersAndTheirGoods() throws Exception {
		// Four entries: o1 is complete, o2 has only its id, the third lacks orderId, and o4
		// follows it; parsing stops at the third, so o1 and o2 come back and o4 is lost, giving a
		// size of 2.
		List<BuyordersetBean> orders = BuyorderLogic.json2bean(new JSONArray("[{\"orderId\":\"o1\",\"orderAmount\":12.5,\"orderStatusCode\":\"paid\","
				+ "\"orderGoodsList\":[{\"goodsName\":\"A\",\"goodsNumber\":2,\"imageFull\":\"/a.png\"}]},{\"orderId\":\"o2\"},{\"payEndDT\":\"soon\"},{\"orderId\":\"o4\"}]"));
		assertEquals(2, orders.size());
		assertEquals(12.5, orders.get(0).payAllAmount, 0);
		assertEquals(2, orders.get(0).list.get(0).goodsNumber);
		// The relative imageFull "/a.png" becomes imagePath with the uploads base put in front of
		// it.
		assertEquals("https://www.files.example/res/uploadFiles/a.png", orders.get(0).list.get(0).imagePath);
		// o2 has no orderStatusCode, so that field keeps its default of null.
		assertEquals(null, orders.get(1).orderStatusCode);
		try {
			// goodsNumber "two" is not a number, so getOrderGoodsBeanList throws JSONException
			// instead of skipping that entry.
			BuyorderLogic.getOrderGoodsBeanList(new JSONArray("[{\"goodsNumber\":\"two\"}]"));
			fail();
		} catch (JSONException expected) {
		}
	}

	/** Only AICODE 1 is a success; an answer without a resultMap is an error. */
	@Test
	public void answersCountOnlyWithCodeOne() throws Exception {
		// AICODE 1 gives true even with an empty reInfos.
		assertTrue(BuyorderLogic.cancelOrderResult(RuntimeEnvironment.getApplication(), new JSONObject("{\"resultMap\":{\"AICODE\":1,\"reInfos\":\"\"}}")));
		assertFalse(BuyorderLogic.delOrderResult(RuntimeEnvironment.getApplication(), new JSONObject("{\"resultMap\":{\"AICODE\":0,\"reInfos\":\"不能删除\"}}")));
		try {
			// "{}" has no resultMap, so reading it throws JSONException instead of returning
			// false.
			BuyorderLogic.sureOrderResult(RuntimeEnvironment.getApplication(), new JSONObject("{}"));
			fail();
		} catch (JSONException expected) {
		}
	}
}
