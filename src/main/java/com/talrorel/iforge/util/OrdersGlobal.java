/*
 * A lazily created process-wide singleton that holds the order-status list and this user's cart
 * id, and fetches the user's cart goods from the server. getUsercart sends
 * ProductbaseIndexActivity.myCartId, not this class's myCartId field, with request code 3.
 * logicFinish then saves the userCartGoods array, or "" for a non-JSONObject response, through
 * UserCarService.
 */
package com.talrorel.iforge.util;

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

public class OrdersGlobal implements ICallBack{

	private static OrdersGlobal globalData;
	//买家拼单车
	private List<Map<String, String>> userCarList;
	//拼单车ID（自己）
	private String myCartId;
	//订单状态
	private List<Map<String, String>> orderStatusList;	
	
	/**
	 * Created on first call with no synchronisation.
	 */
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
	//请求拼单车商品，结果在logicFinish中缓存到本地
	public void getUsercart(){
		String url = "https://www.studyapp.example/console/usercart/usercartMobile.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cartId",ProductbaseIndexActivity.myCartId);
		params.put("mAction","view" );
		String userId = IMApplication.getInstance().getBaseBean().userID;
		params.put("userId",userId );
		// Request code 3 routes the response to the matching case in logicFinish. Other codes are
		// ignored there.
		JsonTools.getJsonAll(this, url, params, 3);
	}
	/**
	 * 获取本地购物车Id
	 * @return
	 */
	public String getMyCartId() {
		return myCartId;
	}
	/**
	 * 设置本地购物车id
	 * @param myCartId
	 */
	public void setMyCartId(String myCartId) {
		this.myCartId = myCartId;
	}
	@Override
	public void logicFinish(Object object, int action) {
		switch (action) {
		case 3:
			try {
				if (object!=null&&object instanceof JSONObject) {
					JSONObject result = (JSONObject) object;
					if (result!=null) {
						
						// If resultMap, reInfos or userCartGoods is missing, the JSONException is
						// printed and nothing is saved, so the previously stored cart stays.
						JSONArray arr = result.getJSONObject("resultMap").getJSONObject("reInfos").getJSONArray("userCartGoods");
						UserCarService.sava(arr.toString());
					}else{
						UserCarService.sava("");
					}
				}else {
					UserCarService.sava("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
		
	}
}
