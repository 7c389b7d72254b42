/*
 * Turns a JSON array of after-sales order records into AfterserviceorderBean objects, one per
 * element in array order, copying each field only when its key is present so absent keys stay
 * null. Any JSONException discards the whole list and returns null, while an empty array gives an
 * empty list.
 */
package com.talrorel.orders.afterService.logic;

import com.talrorel.orders.afterService.bean.AfterserviceorderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterserviceorderLogic {

	public static List<AfterserviceorderBean> json2bean(JSONArray array) {
		List<AfterserviceorderBean> aslist;
		try {
			aslist = new ArrayList<AfterserviceorderBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// A fresh bean for each element, so list entries share no fields.
				AfterserviceorderBean aBean = new AfterserviceorderBean();

				if (o.has("serviceId")) {
				    //serviceId
				    aBean.serviceId = o.getString("serviceId");
				}
				if (o.has("serviceOrderNums")) {
				    //售后订单编号
				    aBean.serviceOrderNums = o.getString("serviceOrderNums");
				}
				if (o.has("userId")) {
				    //用户id
				    aBean.userId = o.getString("userId");
				}
				if (o.has("userName")) {
				    //用户昵称
				    aBean.userName = o.getString("userName");
				}
				if (o.has("userPhonenum")) {
				    //订单人电话
				    aBean.userPhonenum = o.getString("userPhonenum");
				}
				if (o.has("orderedDtStr")) {
				    //订单时间，申请时生成
				    aBean.orderedDtStr = o.getString("orderedDtStr");
				}
				if (o.has("orderStatusCode")) {
				    //订单状态码，暂时就默认为申请
				    aBean.orderStatusCode = o.getString("orderStatusCode");
				}
				if (o.has("productId")) {
				    //订单商品项id，同订单表里商品id
				    aBean.productId = o.getString("productId");
				}
				if (o.has("productName")) {
				    //订单商品项昵称，同订单表里name
				    aBean.productName = o.getString("productName");
				}
				// Kept as a string here, unlike the float goodsNumber in AfterserviceenrollBean,
				// so the value is stored as given rather than parsed as a number.
				if (o.has("goodsNumber")) {
				    //订单商品项数量，同订单表里数量
				    aBean.goodsNumber = o.getString("goodsNumber");
				}
				if (o.has("orderGoodsId")) {
				    //订单商品项id，同订单表里id
				    aBean.orderGoodsId = o.getString("orderGoodsId");
				}
				if (o.has("buyOrderId")) {
				    //购买订单Id，同订单表里填写的
				    aBean.buyOrderId = o.getString("buyOrderId");
				}
				if (o.has("buyOrderNums")) {
				    //购买订单编号，同订单表里填写的
				    aBean.buyOrderNums = o.getString("buyOrderNums");
				}
				if (o.has("serviceTypeCode")) {
				    //服务类型，退货（金额归还到用户）/换货（重新配货，用户不用支付）
				    aBean.serviceTypeCode = o.getString("serviceTypeCode");
				}
				
				aslist.add(aBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null, not an empty list, signals a parse failure, so callers must test for it.
			aslist = null;
		}
		return aslist;

	}
}
