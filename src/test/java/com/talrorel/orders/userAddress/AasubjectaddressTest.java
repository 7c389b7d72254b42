/*
 * Drives the address screens under Robolectric against the local server that setUp starts before
 * each test, then checks both what the screens show and what the server stores. setUp installs a
 * user bean whose subjectId is USER, so every screen loads that user's addresses. record and
 * records read the store back over HTTP through PATH's viewList action, filtered by the same user.
 * The tests expect two seeded addresses, with HOME as the default at the start. The helpers open
 * the address screen, fill the add form and walk the area chooser, so each test states only its
 * own scenario.
 */
package com.talrorel.orders.userAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.bean.CommonUtil;
import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.orders.addressManagement.AddressManageActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddressAddActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddressIndexActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddressQueryActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddressUpdateActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddresschooseIndexActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import support.StandIn;

/** The user's delivery addresses against the stand-in: the list, one address, add, update, default, delete, choose. */
@RunWith(RobolectricTestRunner.class)
public class AasubjectaddressTest {

	/**
	 * Must match the subjectId in the user bean and the userId that records sends, so the screens
	 * and the direct reads see the same set of addresses.
	 */
	static final String USER = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";
	/**
	 * Endpoint the read helpers call; records appends mAction=viewList, the userId and one filter
	 * to it.
	 */
	static final String PATH = "/console/userAddress/aasubjectaddressMobile.do";
	/**
	 * Expected to be seeded as the user's default address, so it is listed first with the default
	 * prefix.
	 */
	static final String HOME = "a1d0e55c0c1a4f7e9b2d3c4e5f6a7b81";
	/**
	 * The second seeded address; clicking row 1 of the list must hand this id on.
	 */
	static final String WORK = "a1d0e55c0c1a4f7e9b2d3c4e5f6a7b82";

	/**
	 * Kept from setUp so records can build its URLs from the server's base url.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The screens take the current user from this bean, and its subjectId decides whose
		// addresses are listed.
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", USER).put("userName", "wangfang"));
	}

	/** The list shows the user's addresses, the default one marked; a row opens that address. */
	@Test
	public void listsTheAddressesAndOpensOne() throws Exception {
		AasubjectaddressIndexActivity a = Robolectric.buildActivity(AasubjectaddressIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.aasubjectaddress_index_listview);
		// The list loads asynchronously, so the test waits until the adapter exists and holds both
		// seeded rows before it reads any row.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Only the default address gets the bracketed prefix in its addressName text; row 1 shows
		// the plain address.
		assertEquals("[默认地址] 广东省广州市天河区五山路", row(list, 0, R.id.addressName));
		assertEquals("广东省深圳市南山区科技园路", row(list, 1, R.id.addressName));
		// Clicking position 1 must start the detail screen with that row's id as the addressId
		// extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AasubjectaddressQueryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(WORK, next.getStringExtra("addressId"));
	}

	/** One address as the list opens it; setting it as default leaves the user one default address. */
	@Test
	public void showsOneAddressAndMakesItTheDefault() throws Exception {
		AasubjectaddressQueryActivity a = query(WORK);
		assertEquals("13900000002", text(a, R.id.address_phone_num));
		assertEquals("广东省深圳市南山区", text(a, R.id.address_city_town));
		assertEquals("创新大厦12楼", text(a, R.id.address_detail));
		// Setting the default finishes the screen once the server call returns, so the records are
		// read only after isFinishing turns true.
		a.findViewById(R.id.addAdress_set_default).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// Both flags are checked so that exactly one of the two addresses is the default after the
		// switch.
		assertEquals("Y", record(WORK).getString("isCurrent"));
		assertEquals("N", record(HOME).getString("isCurrent"));
	}

	/** Deleting asks first, then removes the address from the store. */
	@Test
	public void deletesAfterConfirming() throws Exception {
		AasubjectaddressQueryActivity a = query(HOME);
		a.findViewById(R.id.address_del_btn).performClick();
		// Delete first opens a confirmation dialog, and nothing is sent until its right-hand
		// button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// record returns null when the filtered list is empty, so null here means the address is
		// gone from the store.
		assertNull(record(HOME));
	}

	/** The form checks the fields in order and sends nothing until all pass; then the address is added. */
	@Test
	public void addChecksTheFormThenAdds() throws Exception {
		AasubjectaddressAddActivity a = Robolectric.buildActivity(AasubjectaddressAddActivity.class).setup().get();
		// The checks run in a fixed order: phone, then postcode, then area. This first attempt
		// fails on the phone, so the later checks are not reached.
		fill(a, "李雷", "15412345678", "图书馆旁", "510000", "中山大道");
		a.findViewById(R.id.addAdress_save).performClick();
		assertEquals("输入手机有误", ShadowToast.getTextOfLatestToast());
		// Valid phone but a five-digit postcode, so the second check fails.
		fill(a, "李雷", "15812345678", "图书馆旁", "51000", "中山大道");
		a.findViewById(R.id.addAdress_save).performClick();
		assertEquals("邮政编码有误", ShadowToast.getTextOfLatestToast());
		// Phone and postcode now pass, and no area has been chosen yet, so the area check is the
		// one that fails.
		fill(a, "李雷", "15812345678", "图书馆旁", "510000", "中山大道");
		a.findViewById(R.id.addAdress_save).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		chooseArea(a);
		// Marking the new address as the default is what clears HOME's flag below.
		a.findViewById(R.id.default_address_icon1).performClick();
		a.findViewById(R.id.addAdress_save).performClick();
		assertTrue(StandIn.idleUntil(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast())));
		// Looks the new record up by its contact name; exactly one match proves that the save sent
		// one request.
		JSONArray added = records("contactName=" + "李雷");
		assertEquals(1, added.length());
		assertEquals("天河区", added.getJSONObject(0).getString("districtName"));
		assertEquals("图书馆旁", added.getJSONObject(0).getString("contactAddressGps"));
		assertEquals("N", record(HOME).getString("isCurrent"));
	}

	/** The address screen hands its record to the update form, which changes that address. */
	@Test
	public void updatesTheAddressItWasOpenedWith() throws Exception {
		AasubjectaddressQueryActivity q = query(WORK);
		// The title bar's right button opens the update form and passes the loaded record in the
		// intent.
		q.findViewById(R.id.public_btn_right).performClick();
		Intent next = shadowOf(q).getNextStartedActivity();
		assertEquals(AasubjectaddressUpdateActivity.class.getName(), next.getComponent().getClassName());
		// Built from the started intent, so the form receives exactly what the detail screen
		// handed it.
		AasubjectaddressUpdateActivity a = Robolectric.buildActivity(AasubjectaddressUpdateActivity.class, next).setup().get();
		// The prefilled area text shows the form was filled from the passed record and not left
		// empty.
		assertEquals("广东省深圳市南山区", text(a, R.id.province_city_town));
		((TextView) a.findViewById(R.id.edit_phone_num)).setText("13600000003");
		a.findViewById(R.id.addAdress_save).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals("13600000003", record(WORK).getString("contactPhoneNum"));
		// The contact name was not edited, so it must keep its stored value through the update.
		assertEquals("王建国", record(WORK).getString("contactName"));
	}

	/** Choosing for an order: the order's address is checked, a tap hands the chosen one back. */
	@Test
	public void choosesAnAddressForTheOrder() throws Exception {
		// The choose screen receives the order's current address id; the adapter must list both
		// addresses.
		AasubjectaddresschooseIndexActivity a = Robolectric.buildActivity(AasubjectaddresschooseIndexActivity.class,
				new Intent().putExtra("addressId", HOME)).setup().get();
		ListView list = a.findViewById(R.id.aasubjectaddress_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Result code 1, with the tapped row's id, is what the choosing screen returns to its
		// caller.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(WORK, shadowOf(a).getResultIntent().getStringExtra("addressId"));
	}

	/** The add form's area row opens the chooser; province, city and district come back to the form. */
	private static void chooseArea(AasubjectaddressAddActivity a) throws Exception {
		a.findViewById(R.id.address_pro_city_town_ll).performClick();
		// The area row starts the chooser for a result, so the intent is taken from the
		// started-for-result record.
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AddressManageActivity.class.getName(), open.getComponent().getClassName());
		AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class, open).setup().get();
		ListView list = m.findViewById(R.id.address_manage_list);
		// Each pick moves down one level. The seeded area data gives 8 cities after the province
		// and 4 districts after the city, and the waits match those counts.
		pick(list, "广东省");
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 8));
		pick(list, "广州市");
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 4));
		pick(list, "天河区");
		// Picking a district ends the chooser with CHOOSE_ADDRESS_INT as its result code.
		assertEquals(CommonUtil.CHOOSE_ADDRESS_INT, shadowOf(m).getResultCode());
		// The two activities are built separately, so the chooser's result intent is handed to the
		// add form by hand, under the same request intent and code.
		shadowOf(a).receiveResult(open, CommonUtil.CHOOSE_ADDRESS_INT, shadowOf(m).getResultIntent());
		assertEquals("广东省广州市天河区", text(a, R.id.province_city_town));
		((TextView) a.findViewById(R.id.edit_Postcode)).setText("510000");
	}

	/**
	 * Matches each adapter item against the name with equals, so the items must be plain strings.
	 * It clicks with a null view, and throws AssertionError naming the row if none matches.
	 */
	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Sets all five fields on every call, so each save attempt starts from a complete form. The
	 * name field's id comes from another library's R class.
	 */
	private static void fill(Activity a, String name, String phone, String detail, String postcode, String street) {
		((TextView) a.findViewById(com.example.bssframe.R.id.edit_userName)).setText(name);
		((TextView) a.findViewById(R.id.edit_phone_num)).setText(phone);
		((TextView) a.findViewById(R.id.edit_detail)).setText(detail);
		((TextView) a.findViewById(R.id.edit_Postcode)).setText(postcode);
		((TextView) a.findViewById(R.id.edit_address_block)).setText(street);
	}

	/**
	 * The receiver text turning non-empty is the sign that the record has arrived from the server.
	 */
	private static AasubjectaddressQueryActivity query(String id) throws Exception {
		AasubjectaddressQueryActivity a = Robolectric.buildActivity(AasubjectaddressQueryActivity.class,
				new Intent().putExtra("addressId", id)).setup().get();
		assertTrue(StandIn.idleUntil(() -> text(a, R.id.address_receiver).length() > 0));
		return a;
	}

	/**
	 * Inflates a fresh row view from the adapter instead of reading a laid-out child, so it works
	 * before the ListView has drawn.
	 */
	static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JSONObject record(String id) throws Exception {
		JSONArray r = records("addressId=" + id);
		// Returns the first match, or null when nothing matched.
		return r.length() == 0 ? null : r.getJSONObject(0);
	}

	private JSONArray records(String query) throws Exception {
		// The one contact name the tests search by is swapped for its percent-encoded form before
		// it goes into the URL; other filter values pass through unchanged.
		try (InputStream in = new URL(server.url() + PATH + "?mAction=viewList&userId=" + USER + "&"
				+ query.replace("李雷", "%E6%9D%8E%E9%9B%B7")).openStream()) {
			// The rows sit under resultMap.reInfos.viewList; if any of those keys is missing,
			// JSONException is thrown.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONObject("resultMap").getJSONObject("reInfos").getJSONArray("viewList");
		}
	}
}
