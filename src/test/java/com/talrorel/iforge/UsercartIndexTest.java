package com.talrorel.iforge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import com.palmla.university.student.R;
import com.talrorel.iforge.usercart.activity.UsercartIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Shop;
import support.StandIn;

/** The cart as the product list opens it (cartId): its goods with count and total, and deleting one from the server's cart. */
@RunWith(RobolectricTestRunner.class)
public class UsercartIndexTest {

	static final String CART = "c4a7000000000000000000000000c001";

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void showsTheCartAndDeletesAGoods() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsercartIndexActivity.class).putExtra("cartId", CART);
		UsercartIndexActivity a = Robolectric.buildActivity(UsercartIndexActivity.class, intent).setup().get();
		ListView rows = a.findViewById(R.id.usercart_clearing_index_listview);
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		assertEquals("59.00", ((TextView) a.findViewById(R.id.txt_price_price)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.btn_delete)).getText().toString().contains("2"));

		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 3000);
		rows.getChildAt(1).findViewById(R.id.txt_delete).performClick();
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getCount() == 1));
		try (InputStream in = new URL(System.getProperty("server.url") + "/console/usercart/usercartMobile.do?mAction=view&cartId=" + CART).openStream()) {
			JSONArray left = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultMap").getJSONObject("reInfos").getJSONArray("userCartGoods");
			assertEquals(1, left.length());
		}
	}
}
