/*
 * Turns a JSON array of cart rows into UsercartBean objects, one per element, copying each key
 * only when it is present so missing keys keep the bean defaults. Two values come from nested
 * objects: cureentGoodsNum from userCart and userId from subjectId inside userInfo.
 */
package com.talrorel.iforge.usercart.logic;

import com.talrorel.iforge.usercart.bean.UsercartBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsercartLogic {


	/**
	 * 把json转为bean对象，解析出错时返回已解析的部分
	 */
	public static List<UsercartBean> json2bean(JSONArray jArray) {
		// Created before the try so that a parse failure still returns the beans finished so far.
		List<UsercartBean> listBean = new ArrayList<UsercartBean>();
		UsercartBean bean;
		JSONObject j;
		try {
			// A null array throws NullPointerException here, which the JSONException catch does
			// not handle; an empty array returns an empty list.
			for (int i = 0; i < jArray.length(); i++) {
				j = jArray.getJSONObject(i);

				bean = new UsercartBean();

				if (j.has("cartId")) {
					bean.cartId = j.getString("cartId");
				}
				if (j.has("userName")) {
					bean.userName = j.getString("userName");
				}
				if (j.has("refreshedDtStr")) {
					bean.refreshedDtStr = j.getString("refreshedDtStr");
				}
				if (j.has("currentAddress")) {
					bean.currentAddress = j.getString("currentAddress");
				}
				if (j.has("userCart")) {
					// The isNull check skips a JSON null, on which getJSONObject would throw and
					// end the whole parse.
					if (!j.isNull("userCart")) {
						JSONObject userCartJosn = j.getJSONObject("userCart");
						if (userCartJosn.has("cureentGoodsNum")) {
							bean.cureentGoodsNum = userCartJosn.getInt("cureentGoodsNum");
						}
					}
				}
				if (j.has("userInfo")) {
					if (!j.isNull("userInfo")) {
						JSONObject userInfo = j.getJSONObject("userInfo");
						if (userInfo.has("subjectId")) {
							bean.userId = userInfo.getString("subjectId");
						}
					}
				}
				if (j.has("cureentAmount")) {
					bean.cureentAmount = j.getDouble("cureentAmount");
				}
				if (j.has("productName")) {
					bean.productName = j.getString("productName");
				}
				if (j.has("nowPrice")) {
					bean.nowPrice = j.getString("nowPrice");
				}
				if (j.has("imagePath")) {
					bean.imagePath = j.getString("imagePath");
				}
				if (j.has("goodsNum")) {
					bean.goodsNum = j.getInt("goodsNum");
				}
				if (j.has("cartGoodsId")) {
					bean.cartGoodsId = j.getString("cartGoodsId");
				}
				if (j.has("productStatusCode")) {
					bean.productStatusCode = j.getString("productStatusCode");
				}
				if (j.has("userInfo")) {
					bean.userInfo = j.getString("userInfo");
				}
				if (j.has("isSelected")) {
					bean.isSelected = j.getString("isSelected");
				}
				// productPrice gets the same nowPrice text, so a row with nowPrice "12.50" sets
				// both fields to "12.50".
				if (j.has("nowPrice")) {
					bean.productPrice = j.getString("nowPrice");
				}
				if (j.has("productId")) {
					bean.productId = j.getString("productId");
				}
				if (j.has("remark")) {
					bean.remark = j.getString("remark");
				}
				if (j.has("priceOrg")) {
					bean.priceOrg = j.getString("priceOrg");
				}
				if (j.has("entityReplyNum")) {
					bean.entityReplyNum = j.getString("entityReplyNum");
				}
				if (j.has("groupCartId")) {
					bean.groupCartId = j.getString("groupCartId");
				}
				// Added only after every key is read, so a row that fails partway is left out.
				listBean.add(bean);
			}
		} catch (JSONException e) {
			// Parsing stops here: if element 2 of 5 fails, the returned list holds only beans 0
			// and 1.
			e.printStackTrace();
		}
		return listBean;
	}
}
