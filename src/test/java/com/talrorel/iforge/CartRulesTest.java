/*
 * Tests UserCarService's locally stored cart (its counts, its add or update choice, and removal),
 * UsercartIndexDialog's quantity limits, and the UsercartLogic and UsercartgoodsLogic parsers.
 * UserCarService is reached only through static calls, so the first test starts by storing null
 * and checking that the cart reads as empty.
 */
package com.talrorel.iforge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.palmla.university.student.R;
import com.talrorel.iforge.usercart.bean.UsercartBean;
import com.talrorel.iforge.usercart.logic.UsercartLogic;
import com.talrorel.iforge.usercart.logic.UsercartgoodsLogic;
import com.talrorel.iforge.usercart.view.UsercartIndexDialog;
import com.talrorel.iforge.util.UserCarService;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the cart rests on: the local cart's counts, its add/update choice and removal, the count dialog, and the cart parsers. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

	/**
	 * Builds one cart line as setUserCar takes it; every line shares cartId c1, so an update
	 * answer can be checked for it.
	 */
	static JSONObject goods(String cartGoodsId, String productId, String num) throws Exception {
		return new JSONObject().put("cartGoodsId", cartGoodsId).put("cartId", "c1").put("productId", productId).put("goodsNum", num);
	}

	@Test
	public void localCartCountsChoosesAndRemoves() throws Exception {
		// Storing null leaves an empty cart: a count of 0, and add for any product.
		UserCarService.sava(null);
		assertEquals(0, UserCarService.getGoodsCount());
		assertEquals("add", UserCarService.getMAction("p1").get("mAction"));
		UserCarService.setUserCar(goods("g1", "p1", "2"));
		UserCarService.setUserCar(goods("g2", "p2", "3"));
		// The goodsNum strings are summed across lines: 2 + 3 = 5.
		assertEquals(5, UserCarService.getGoodsCount());
		assertEquals(3, UserCarService.getGoodsCountForProduct("p2"));
		Map<String, String> again = UserCarService.getMAction("p2");
		// A product already in the cart gets update, together with its cartGoodsId and cartId, so
		// the caller can change that line instead of adding another.
		assertEquals("update", again.get("mAction"));
		assertEquals("g2", again.get("cartGoodsId"));
		assertEquals("c1", again.get("cartId"));
		// Removal takes the cartGoodsId, not the productId: dropping g1 removes p1, and the total
		// falls to 5 − 2 = 3.
		UserCarService.delProductId("g1");
		assertEquals(3, UserCarService.getGoodsCount());
		assertEquals(0, UserCarService.getGoodsCountForProduct("p1"));
		// A stored string that is no JSON array reads as no list at all.
		UserCarService.sava("{");
		// A stored "{" fails to parse as an array, and the read gives null instead of an empty
		// list.
		assertNull(UserCarService.getUserCarList());
	}

	@Test
	public void countDialogStaysAtOneOrMore() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UsercartIndexDialog dialog = new UsercartIndexDialog(host);
		dialog.showDialog();
		Dialog view = ShadowDialog.getLatestDialog();
		dialog.setQuantity(2);
		view.findViewById(R.id.img_sub_area).performClick();
		view.findViewById(R.id.img_sub_area).performClick();
		// From 2, the first decrement reaches 1 and the second is refused, so the count stays at
		// 1.
		assertEquals(1, dialog.getQuantity());
		((EditText) view.findViewById(R.id.edit_quantity)).setText("");
		// An empty quantity field reads as 1.
		assertEquals(1, dialog.getQuantity());
		view.findViewById(R.id.img_add_area).performClick();
		// The increment starts from that 1, giving 2.
		assertEquals(2, dialog.getQuantity());
	}

	@Test
	public void cartParsersTakeNullsAndDropBadLists() throws Exception {
		List<UsercartBean> carts = UsercartLogic.json2bean(new JSONArray(
				"[{\"cartId\":\"c1\",\"userCart\":null,\"userInfo\":{\"subjectId\":\"u1\"},\"goodsNum\":2,\"nowPrice\":\"9.5\"}]"));
		assertEquals("c1", carts.get(0).cartId);
		assertEquals("u1", carts.get(0).userId);
		assertEquals(2, carts.get(0).goodsNum);
		assertEquals("9.5", carts.get(0).productPrice);
		assertEquals(2, UsercartgoodsLogic.json2bean(new JSONArray("[{\"cartGoodsId\":\"g1\",\"goodsNum\":1},{}]")).size());
		// An empty object parses, but the non-numeric goodsNum "two" makes the whole call return
		// null.
		assertNull(UsercartgoodsLogic.json2bean(new JSONArray("[{\"cartGoodsId\":\"g1\"},{\"goodsNum\":\"two\"}]")));
	}
}
