/*
 * Process-wide holder for the order-status list and the user's cart list. getUsercart sends a cart
 * "view" request built from ProductbaseIndexActivity's cart ID and the current user ID. The
 * response arrives in logicFinish under action 3, which stores the parsed userCartGoods array in
 * memory and persists its text through UserCarService. OrderLogic fills orderStatusList through
 * the plain setter.
 */
package com.talrorel.orders.util;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersGlobal implements ICallBack {

	private static OrdersGlobal globalData;

	private String myCartId;

	public static OrdersGlobal getInstance() {
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (globalData == null) {
			globalData = new OrdersGlobal();
		}
		return globalData;
	}

    //订单状态
	private List<Map<String, String>> orderStatusList;

    //购物车
    private List<Map<String, String>> userCarList;

	public List<Map<String, String>> getOrderStatusList() {
		return orderStatusList;
	}

	public void setOrderStatusList(List<Map<String, String>> orderStatusList) {
		this.orderStatusList = orderStatusList;
	}

	/**获取购物车列表*/
	public List<Map<String, String>> getUserCarList() {
		return userCarList;
	}
	/**保存购物车列表*/
	public void setUserCarList(List<Map<String, String>> userCarList) {

		this.userCarList = userCarList;
	}
	public void getUsercart(){
		String url = "https://shop.example/console/usercart/usercartMobile.do";
        HashMap<String,String> parameter = new HashMap<String, String>();
        // Reads the activity's static myCartId, not this object's myCartId field.
        parameter.put("cartId", ProductbaseIndexActivity.myCartId);
        parameter.put("mAction","view");
		String userId= IMApplication.getInstance().getBaseBean().userID;
		parameter.put("userId",userId);
        // Action 3 routes the response to the case 3 branch of logicFinish.
        JsonTools.getJsonAll(this,url,parameter,3);
	}
	public String getMyCartId() {
		return myCartId;
	}
	public void setMyCartId(String myCartId) {
		this.myCartId = myCartId;
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
			case 3:try {
				// A null or non-JSONObject result stores an empty cart string; the in-memory list
				// keeps its old value.
				if(result!=null && result instanceof JSONObject){
					JSONObject json = (JSONObject)result;
					if (json != null) {
						// Expects resultMap.reInfos.userCartGoods; a missing key throws
						// JSONException, which is only logged, so neither memory nor storage
						// changes.
						JSONObject resultMap = json.getJSONObject("resultMap");
						JSONObject reInfos = resultMap.getJSONObject("reInfos");
						JSONArray userCartGoods = reInfos.getJSONArray("userCartGoods");
						getInstance().setUserCarList(JsonTools.arrayToLsit(userCartGoods));
                        //将json 保存到本地
						UserCarService.sava(userCartGoods.toString());
					}else{
						UserCarService.sava("");
					}
				}else{
					UserCarService.sava("");
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
