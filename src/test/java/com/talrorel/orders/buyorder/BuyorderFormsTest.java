/*
 * Drives the buy-order forms under Robolectric against the server that StandIn.start() brings up,
 * then checks what the server stored by calling its viewList action over HTTP. setUp starts the
 * server and sets a user bean whose subjectId is USER, which the tests expect back as the stored
 * userId. records() is the shared query, and order() picks one order out of it by name.
 * evaluatesTheOrdersGoods runs one helper against two screen classes, with server.load() called
 * between the two runs.
 */
package com.talrorel.orders.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.orders.buyorder.activity.BuyorderAddActivity;
import com.talrorel.orders.buyorder.activity.BuyorderModeActivity;
import com.talrorel.orders.buyorder.activity.BuyorderUpdateActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import support.StandIn;

/** The buy-order forms against the stand-in: how to pay, adding and updating an order, evaluating its goods. */
@RunWith(RobolectricTestRunner.class)
public class BuyorderFormsTest {

	/**
	 * Matches the subjectId set in setUp and is checked as userId on the stored records.
	 */
	static final String USER = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";
	/**
	 * Server paths of the order records and of the ordered goods records, used by records().
	 */
	static final String ORDERS = "/console/bsOrder/bsorderMobile.do";
	static final String GOODS = "/console/buyorder/buyordergoodsMobile.do";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", USER).put("userName", "王芳"));
	}

	/** Opened with the order's current mode, the screen hands back the one chosen (result code 3). */
	@Test
	public void modeHandsBackTheChosenMode() {
		// The "mode" extra holds the label of the order's current mode.
		BuyorderModeActivity a = Robolectric.buildActivity(BuyorderModeActivity.class,
				new Intent().putExtra("mode", "在线支付")).setup().get();
		a.findViewById(R.id.txt_cash_on_arrival).performClick();
		// The commit button comes from the com.solreza.dev R class, not from the app's own R.
		a.findViewById(com.solreza.dev.R.id.btn_commit).performClick();
		assertEquals(3, shadowOf(a).getResultCode());
		// The chosen label goes back in the result intent under the same "mode" key it came in
		// under.
		assertEquals("货到付款", shadowOf(a).getResultIntent().getStringExtra("mode"));
	}

	/** The amount steps by one and never below 0, an emptied amount stays empty; the order is added with the chosen status. */
	@Test
	public void addsAnOrder() throws Exception {
		BuyorderAddActivity a = Robolectric.buildActivity(BuyorderAddActivity.class).setup().get();
		// chooseCode waits for the status grid to be filled before tapping.
		chooseCode(a, "已完成");
		text(a, R.id.edit_buyOrderName, "教材订购");
		text(a, R.id.edit_payAllAmount, "");
		// With an empty amount, both minus and plus leave it empty instead of treating it as 0.
		a.findViewById(R.id.but_del_payAllAmount).performClick();
		a.findViewById(R.id.but_add_payAllAmount).performClick();
		assertEquals("", text(a, R.id.edit_payAllAmount));
		text(a, R.id.edit_payAllAmount, "0");
		// Minus on 0 leaves 0, the lower bound.
		a.findViewById(R.id.but_del_payAllAmount).performClick();
		assertEquals("0", text(a, R.id.edit_payAllAmount));
		// Two steps up from 0 give "2.0", so the stepped amount is written back as a decimal.
		a.findViewById(R.id.but_add_payAllAmount).performClick();
		a.findViewById(R.id.but_add_payAllAmount).performClick();
		assertEquals("2.0", text(a, R.id.edit_payAllAmount));
		a.findViewById(R.id.submit_but).performClick();
		assertTrue(StandIn.idleUntil(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast())));
		// The order is found by name because the test does not know the id it was given.
		JSONObject added = order("教材订购");
		assertEquals("finish", added.getString("orderStatusCode"));
		assertEquals("2.0", added.getString("payAllAmount"));
		// userId is not entered on the form; it comes from the user bean set in setUp.
		assertEquals(USER, added.getString("userId"));
	}

	/** The update form shows the order it was given and changes its buyer and status. */
	@Test
	public void updatesAnOrder() throws Exception {
		// Only the name and buyer are passed, with no orderStatusCode, so the status comes solely
		// from the button chosen below.
		Map<String, String> order = new HashMap<String, String>();
		order.put("buyOrderName", "校园卡套餐");
		order.put("userName", "王芳");
		BuyorderUpdateActivity a = Robolectric.buildActivity(BuyorderUpdateActivity.class,
				new Intent().putExtra("formMap", (Serializable) order)).setup().get();
		assertEquals("校园卡套餐", text(a, R.id.edit_buyOrderName));
		chooseCode(a, "审核中");
		text(a, com.example.bssframe.R.id.edit_userName, "王建国");
		a.findViewById(R.id.submit_but).performClick();
		assertTrue(StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		JSONObject now = order("校园卡套餐");
		// The grid's 审核中 is stored as the code "check".
		assertEquals("check", now.getString("orderStatusCode"));
		assertEquals("王建国", now.getString("userName"));
	}

	/** A status the update form is not asked to change stays as the order had it. */
	@Test
	public void updateKeepsAnUntouchedStatus() throws Exception {
		Map<String, String> order = new HashMap<String, String>();
		order.put("buyOrderName", "校园卡套餐");
		order.put("userName", "王芳");
		// This time the map carries "check" and no status button is tapped, so the update has to
		// send the status it was given.
		order.put("orderStatusCode", "check");
		BuyorderUpdateActivity a = Robolectric.buildActivity(BuyorderUpdateActivity.class,
				new Intent().putExtra("formMap", (Serializable) order)).setup().get();
		text(a, com.example.bssframe.R.id.edit_userName, "王建国");
		a.findViewById(R.id.submit_but).performClick();
		assertTrue(StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("check", order("校园卡套餐").getString("orderStatusCode"));
	}

	/** Both evaluation screens (post-sale and orders.util) send each product's text, not anonymous once the option is
	 * switched off, and mark it evaluated. */
	@Test
	public void evaluatesTheOrdersGoods() throws Exception {
		evaluate(com.talrorel.orders.postsaleService.util.activity.EditProductEvaluationActivity.class, "很好用");
		// server.load() runs between the two screens, which both write the same goods record.
		server.load();
		evaluate(com.talrorel.orders.util.activity.EditProductEvaluationActivity.class, "做工不错");
	}

	private void evaluate(Class<? extends Activity> screen, String words) throws Exception {
		BuyorderBean goods = new BuyorderBean();
		// The same BuyorderBean is put in both list and ordergoodlist; the order goes to the
		// screen under "list", with flag 5.
		goods.orderGoodsId = "c0d1e2f3a4b5c6d7e8f9000000000001";
		goods.productName = "校园帆布包";
		BuyordersetBean order = new BuyordersetBean();
		order.buyOrderId = "b0c1d2e3f4a5b6c7d8e9f00000000002";
		order.orderStatusCode = "finish";
		order.list.add(goods);
		order.ordergoodlist.add(goods);
		Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("list", order).putExtra("flag", 5)).setup().get();
		LinearLayout rows = a.findViewById(R.id.layout_order_evaluation_content);
		// One goods entry gives one evaluation row.
		assertEquals(1, rows.getChildCount());
		((EditText) rows.getChildAt(0).findViewById(R.id.view_edit_evaluaton_content)).setText(words);
		// A single tap switches anonymity off, which the store records as "N".
		a.findViewById(R.id.view_is_anonymity).performClick();
		a.findViewById(R.id.view_btn_add_comment).performClick();
		// The screen finishes once its request is answered, so finishing marks the write as done.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		JSONObject g = records(GOODS, "orderGoodsId=" + goods.orderGoodsId).getJSONObject(0);
		assertEquals("Y", g.getString("evaluateStateCode"));
		// content is stored URL-encoded, so it is decoded before comparing it with the typed text.
		assertEquals(words, URLDecoder.decode(g.getString("content"), "UTF-8"));
		assertEquals(USER, g.getString("userId"));
		assertEquals("N", g.getString("isAnonymous"));
	}

	/**
	 * Fixed to the edit_orderStatusCode grid and waits for its buttons; a label with no button
	 * fails the test.
	 */
	private static void chooseCode(Activity a, String text) throws Exception {
		LinearLayout grid = a.findViewById(R.id.edit_orderStatusCode);
		assertTrue(StandIn.idleUntil(() -> grid.getChildCount() > 0));
		for (int r = 0; r < grid.getChildCount(); r++) {
			LinearLayout line = (LinearLayout) grid.getChildAt(r);
			for (int i = 0; i < line.getChildCount(); i++) {
				if (text.equals(((TextView) line.getChildAt(i).findViewById(R.id.text_but_view)).getText().toString())) {
					line.getChildAt(i).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no code button " + text);
	}

	private static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Reads the text back from any TextView subclass by id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stored order of that name (the path also holds the pay screen's records, which have none). */
	private JSONObject order(String name) throws Exception {
		// Queries by userId and returns the first record whose buyOrderName matches; optString
		// gives "" for records without a name, so those never match.
		JSONArray all = records(ORDERS, "userId=" + USER);
		for (int i = 0; i < all.length(); i++) {
			if (name.equals(all.getJSONObject(i).optString("buyOrderName"))) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no order " + name);
	}

	private JSONArray records(String path, String query) throws Exception {
		// The query string is added unencoded, so its values must not need URL encoding.
		try (InputStream in = new URL(server.url() + path + "?mAction=viewList&" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONObject("resultMap").getJSONObject("reInfos").getJSONArray("viewList");
		}
	}
}
