/*
 * Keeps the shopping cart in two places: a list of maps in OrdersGlobal and a JSON array string in
 * preferences under YH_USERCAR. Reads prefer the in-memory list when it has entries and otherwise
 * parse the stored string, while setUserCar appends to both. The count and action helpers read
 * through getUserCarList and use each entry's productId, goodsNum, cartGoodsId and cartId fields.
 */
package com.talrorel.orders.postsaleService.util;

import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户购car服务类
 */
public class UserCarService {
	/**
	 * 缓存购物车
	 * @param json
	 */
	public static void sava(String json){
		// Null is stored as the empty string, which readers treat as an empty cart.
		if(json==null){
			json="";
		}
		SharedPreferencesUtils.setString(Orders_Shared_Parameter.YH_USERCAR, json);
	}
	/**
	 * 获取购物车列表
	 */
	public static List<Map<String, String>> getUserCarList(){
		List<Map<String, String>> userCarList = OrdersGlobal.getInstance().getUserCarList();
		if(userCarList!=null&&userCarList.size()>0){
			return userCarList;
		}
		// A non-empty list wins; an empty or null one falls back to storage, and the parsed list
		// is not put back into OrdersGlobal.
		String json = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
		if(json!=null&&!"".equals(json)){
			try {
				JSONArray jsonArray=new JSONArray(json);
				userCarList=JsonTools.arrayToLsit(jsonArray);
			} catch (JSONException e) {
				// On malformed JSON the in-memory value, null or empty, is returned as is.
				e.printStackTrace();
			}
		}else{
			userCarList=new ArrayList<Map<String,String>>();
		}
		return userCarList;
	}
	public static void setUserCar(JSONObject obj){
		try {
			// The new entry goes into the in-memory list, which is created from the stored cart and
			// registered first if absent.
			List<Map<String, String>> userCarList = OrdersGlobal.getInstance().getUserCarList();
			if(userCarList==null){
				userCarList=new ArrayList<Map<String,String>>();
				List<Map<String, String>> storedList = getUserCarList();
				if(storedList!=null){
					userCarList.addAll(storedList);
				}
				OrdersGlobal.getInstance().setUserCarList(userCarList);
			}
			userCarList.add(JsonTools.jsonToMap(obj));
			// The stored array is reread and the same object is appended, so [A] becomes [A,B] and
			// storage keeps pace with the list above.
			String json = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
			if(json!=null&&!"".equals(json)){
					JSONArray jsonArray=new JSONArray(json);
					jsonArray.put(obj);
					sava(jsonArray.toString());
			}else{
				JSONArray jsonArray=new JSONArray();
				jsonArray.put(obj);
				sava(jsonArray.toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static int getGoodsCount(){
		int goodsCount=0;
		List<Map<String, String>> userCarList = getUserCarList();
		for (int i = 0; i < userCarList.size(); i++) {
			Map<String, String> map = userCarList.get(i);
			String goodsNum = map.get("goodsNum");
			// goodsNum must be a decimal integer string or parseInt throws; entries with 2 and 3
			// give 5.
			int numBuy=Integer.parseInt(goodsNum);
			goodsCount+=numBuy;
			
		}
		return goodsCount;
	}
	/**
	 * @param productId
	 * @return 购物车中该商品的数量，没有返回0
	 */
	public static int getGoodsCountForProduct(String productId){
		int goodsCount=0;
		List<Map<String, String>> userCarList = getUserCarList();
		for (int i = 0; i < userCarList.size(); i++) {
			Map<String, String> map = userCarList.get(i);
			String productIdcar = map.get("productId");
			if(productId.equals(productIdcar)){
				// Takes the last matching entry's quantity rather than summing duplicates; 0 when
				// nothing matches.
				goodsCount=Integer.parseInt(map.get("goodsNum"));
			}
		}
		return goodsCount;
	}
	
	/**
	 * 根据商品id返回购物车中的处理action add update
	 */
	public static Map<String, String> getMAction(String productId){
		List<Map<String, String>> userCarList = getUserCarList();
		Map<String, String> resultMap=new HashMap<>();
		String mAction="add";
		//购物车商品ID
		String cartGoodsId="";
		//购物车id
		String cartId="";
		for (int i = 0; i < userCarList.size(); i++) {
			Map<String, String> map = userCarList.get(i);
			String productIdcar = map.get("productId");
			if(productId.equals(productIdcar)){
				// Any matching entry switches the result to update with its cart ids, and the last
				// match wins; with no match the result is add with empty ids.
				mAction="update";
				cartGoodsId=map.get("cartGoodsId");
				cartId=map.get("cartId");
			}
		}
		resultMap.put("mAction", mAction);
		resultMap.put("cartGoodsId", cartGoodsId);
		resultMap.put("cartId", cartId);
		return resultMap;
	}
}
