/*
 * Holds process-wide order data in one lazily created instance: the order status code list filled
 * by OrderLogic, and the cart list. getUsercart sends a view request for the current user's cart
 * with action 3. The asynchronous reply arrives in logicFinish, which caches the parsed goods in
 * memory and writes the raw array to preferences through UserCarService.
 */
package com.talrorel.orders.postsaleService.util;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置信息
 * 
 * */
public class OrdersGlobal implements ICallBack {

	private static OrdersGlobal globalData;
	
	/**** 订单状态码  Start  ****/
	private List<Map<String,String>> orderStatusList; 
	/**** 订单状态码  End  ****/
	/**** 购物车  Start  ****/
	private List<Map<String,String>> userCarList;
	/**** 购物车  End  ****/
	public static OrdersGlobal getInstance() {
		if (globalData == null) {
			globalData = new OrdersGlobal();
		}

		return globalData;
	}

	public List<Map<String, String>> getOrderStatusList() {
		return orderStatusList;
	}


	public void setOrderStatusList(List<Map<String, String>> orderStatusList) {
		this.orderStatusList = orderStatusList;
	}


	public List<Map<String, String>> getUserCarList() {
		return userCarList;
	}


	public void setUserCarList(List<Map<String, String>> userCarList) {
		this.userCarList = userCarList;
	}
	
	/**
	 * 获取购物车
	 */
	public void getUsercart(){
		String url = "https://www.orders-service.example/console/usercart/usercartMobile.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mAction", "view");
		String userId = IMApplication.getInstance().getBaseBean().userID;
		params.put("userId", userId);
		// Action 3 tells logicFinish which request this reply belongs to.
		JsonTools.getJsonAll(this, url, params, 3);
	}

	@Override
	public void logicFinish(Object result, int action) {
		JSONObject job = null;
		switch (action) {
		case 3:// 查询购物车
			try {
				if (result != null) {
					if (result instanceof JSONObject) {
						job = (JSONObject) result;
						if (job != null) {
							System.out.println("==========购物车列表==========="+job);
							// Expects resultMap.reInfos.userCartGoods; a missing key throws
							// JSONException before anything is stored, leaving both caches as they
							// were.
							JSONObject job2 = job.getJSONObject("resultMap");
							JSONObject job3 = job2.getJSONObject("reInfos");
							JSONArray jsonArray = job3.getJSONArray("userCartGoods");
							getInstance().setUserCarList(JsonTools.arrayToLsit(jsonArray));
							UserCarService.sava(jsonArray.toString());
						}
						// Breaks out after a JSONObject reply, so the clearing below runs only for
						// a null or non-JSONObject result.
						break;
					}
				}
				// Any other result empties the stored cart but leaves the in-memory list
				// untouched.
				UserCarService.sava("");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
