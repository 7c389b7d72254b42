/*
 * Converts a JSON array of delivery records into a list of OrderdistributionBean, one bean per
 * element, kept in array order. Each of the eight string fields is copied only when its key is
 * present, so a missing key leaves that field null. Any JSONException, such as an element that is
 * not an object, discards every record read so far and makes the method return null. Callers
 * therefore get null for bad input and an empty list for an empty array.
 */
package com.solreza.dev.controlSet.distribution.logic;

import com.solreza.dev.controlSet.distribution.bean.OrderdistributionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderdistributionLogic {
	/**
	 * json转换为orderdistribution
	 * @param array
	 * @return
	 */
	public static List<OrderdistributionBean> json2bean(JSONArray array) {
		List<OrderdistributionBean> orderdistributions = null;
		JSONObject orderdistributionJsonObj = null;
		OrderdistributionBean orderdistributionBean = null;
		try {
			orderdistributions = new ArrayList<OrderdistributionBean>();
			// The array must not be null: array.length() would throw a NullPointerException, which
			// the JSONException handler below does not catch.
			for (int i = 0; i <array.length(); i++) {
				orderdistributionJsonObj = array.getJSONObject(i);
				orderdistributionBean = new OrderdistributionBean();
				
			
				//设置物流配送ID
				if (orderdistributionJsonObj.has("distributionId")) {
					orderdistributionBean.distributionId = orderdistributionJsonObj.getString("distributionId");
				}
				
				//设置订单ID
				if (orderdistributionJsonObj.has("orderId")) {
					orderdistributionBean.orderId = orderdistributionJsonObj.getString("orderId");
				}
				
				//设置订单号
				if (orderdistributionJsonObj.has("orderNums")) {
					orderdistributionBean.orderNums = orderdistributionJsonObj.getString("orderNums");
				}
				
				//设置物流公司ID
				if (orderdistributionJsonObj.has("logisticsCompanyId")) {
					orderdistributionBean.logisticsCompanyId = orderdistributionJsonObj.getString("logisticsCompanyId");
				}
				
				//设置物流公司名称
				if (orderdistributionJsonObj.has("logisticsCompanyName")) {
					orderdistributionBean.logisticsCompanyName = orderdistributionJsonObj.getString("logisticsCompanyName");
				}
				
				//设置物流公司配送单号
				if (orderdistributionJsonObj.has("logisticsDistributionOrderNums")) {
					orderdistributionBean.logisticsDistributionOrderNums = orderdistributionJsonObj.getString("logisticsDistributionOrderNums");
				}
				
				//设置物流派送状态
				if (orderdistributionJsonObj.has("distributionStatusCode")) {
					orderdistributionBean.distributionStatusCode = orderdistributionJsonObj.getString("distributionStatusCode");
				}
				
				//设置收货人信息
				if (orderdistributionJsonObj.has("receiveInfo")) {
					orderdistributionBean.receiveInfo = orderdistributionJsonObj.getString("receiveInfo");
				}
				
				orderdistributions.add(orderdistributionBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null instead of the partial list means one malformed element loses the
			// whole batch.
			orderdistributions = null;
		}
		return orderdistributions;
	}
}
