/*
 * Turns a JSON array of orders into a list of BuyordersetBean, one bean per element, in array
 * order. Each known key is copied into its field only when present, so missing keys leave the
 * bean's default value. An empty array gives an empty list. Any JSONException discards the whole
 * result and returns null, never a partial list.
 */
package com.talrorel.orders.postsaleService.buyorder.logic;

import com.talrorel.orders.buyorder.bean.BuyordersetBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyorderLogic {
	public static List<BuyordersetBean> json2bean(JSONArray response) {
		// Starts as null so the catch block can return null on failure.
		List<BuyordersetBean> listbean = null;
		try {
			listbean = new ArrayList<BuyordersetBean>();
			for (int i = 0; i < response.length(); i++) {
				// Throws JSONException if an element is not an object, which sends the whole call
				// to the catch block.
				JSONObject json = response.getJSONObject(i);
				BuyordersetBean bean = new BuyordersetBean();
				if (json.has("buyOrderId")) {
					bean.buyOrderId = json.getString("buyOrderId");
				}
				if (json.has("buyOrderNums")) {
					// The "buyOrderNums" key is stored in orderSn, the field the adapter shows as
					// the order number.
					bean.orderSn = json.getString("buyOrderNums");
				}
				if (json.has("buyOrderName")) {
					bean.buyOrderName = json.getString("buyOrderName");
				}
				if (json.has("userId")) {
					bean.userId = json.getString("userId");
				}
				if (json.has("userName")) {
					bean.userName = json.getString("userName");
				}
				if (json.has("orderedDtStr")) {
					bean.orderedDtStr = json.getString("orderedDtStr");
				}
				if (json.has("deliveryDtStr")) {
					bean.deliveryDtStr = json.getString("deliveryDtStr");
				}
				if (json.has("distributionDtStr")) {
					bean.distributionDtStr = json
							.getString("distributionDtStr");
				}
				// getDouble also accepts a numeric string such as "12.5" and returns 12.5; a value
				// that is not a number throws and nulls the whole result.
				if (json.has("payAllAmount")) {
					bean.payAllAmount = json.getDouble("payAllAmount");
				}
				if (json.has("orderStatusCode")) {
					bean.orderStatusCode = json
							.getString("orderStatusCode");
				}
				if (json.has("addressId")) {
					bean.addressId = json.getString("addressId");
				}
				if (json.has("contactName")) {
					bean.contactName = json.getString("contactName");
				}
				if (json.has("contactPhoneNum")) {
					bean.contactPhoneNum = json
							.getString("contactPhoneNum");
				}
				if (json.has("contactAddressGps")) {
					bean.contactAddressGps = json
							.getString("contactAddressGps");
				}
				listbean.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listbean = null;
		}
		return listbean;
	}
}
