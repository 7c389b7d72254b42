/*
 * Turns a JSON array of cart goods rows into UsercartgoodsBean objects, one per element, copying
 * each key only when present. Unlike the cart parser, any JSONException throws away every row and
 * returns null, so callers must check for null before use.
 */
package com.talrorel.iforge.usercart.logic;

import com.talrorel.iforge.usercart.bean.UsercartgoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsercartgoodsLogic {

	/**
	 * 把json转为bean对象，解析出错时返回null
	 */
	public static List<UsercartgoodsBean> json2bean(JSONArray jArray) {
		List<UsercartgoodsBean> listBean;
		UsercartgoodsBean bean;
		JSONObject j;
		try {
			listBean = new ArrayList<UsercartgoodsBean>();
			// An empty array returns an empty list, not null.
			for (int i = 0; i < jArray.length(); i++) {
				j = jArray.getJSONObject(i);

				bean = new UsercartgoodsBean();
				if (j.has("cartGoodsId")) {
					bean.cartGoodsId = j.getString("cartGoodsId");
				}
				if (j.has("cartId")) {
					bean.cartId = j.getString("cartId");
				}
				if (j.has("userId")) {
					bean.userId = j.getString("userId");
				}
				if (j.has("userName")) {
					bean.userName = j.getString("userName");
				}
				if (j.has("productId")) {
					bean.productId = j.getString("productId");
				}
				if (j.has("productName")) {
					bean.productName = j.getString("productName");
				}
				if (j.has("goodsNum")) {
					bean.goodsNum = j.getInt("goodsNum");
				}
				if (j.has("isSelected")) {
					bean.isSelected = j.getString("isSelected");
				}
				if (j.has("sequnceNum")) {
					bean.sequnceNum = j.getInt("sequnceNum");
				}
				listBean.add(bean);
			}
		} catch (JSONException e) {
			// For example, if goodsNum in the second of three rows is not a number, getInt throws
			// and the first row is dropped too.
			listBean = null;
			e.printStackTrace();
		}
		return listBean;
	}
}
