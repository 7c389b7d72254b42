/*
 * Keeps cart goods as one JSON array string in SharedPreferences under YH_USERCAR and offers read,
 * append, count, lookup and delete. Entries are read through productId, goodsNum, cartGoodsId and
 * cartId. Every call re-reads and re-parses the stored string, and each write goes through sava.
 */
package com.talrorel.iforge.util;

import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCarService {
	/**
	 * 保存本地车gson
	 * @param userCarGson
	 */
	public static void sava(String userCarGson){
		String str="";
		// A null value is stored as "", which readers treat as an empty cart.
		if (userCarGson==null) {
			userCarGson=str;
		}
		SharedPreferencesUtils.setString(Orders_Shared_Parameter.YH_USERCAR, userCarGson);
	}
	/**
	 * 获取本地车services的List集合
	 * @return
	 */
	public static  List<Map<String, String>> getUserCarList(){
		String journeyGson = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
		List<Map<String, String>> userCarList =null;
		// An empty store gives an empty list. A string that fails to parse gives null instead.
		if (journeyGson!=null&&!"".equals(journeyGson)) {
			 try {
				userCarList = JsonTools.arrayToLsit(new JSONArray(journeyGson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			userCarList = new ArrayList<Map<String,String>>();
		}
		return userCarList;
	}
	/**
	 * 添加 购物车 商品
	 * @param object
	 */
	public static void setUserCar(JSONObject object){
		try {
			String journeyGson = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
			JSONArray userCarList =null;
			if (journeyGson!=null&&!"".equals(journeyGson)) {
				userCarList = new JSONArray(journeyGson);
				// The object is appended even if an entry with the same productId already exists.
				userCarList.put(object);
			}else{
				userCarList = new JSONArray();
				userCarList.put(object);
			}
			sava(userCarList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 商品数量
	 * @return
	 */
	public static int getGoodsCount(){
		int count=0;
		List<Map<String, String>> userCarList = getUserCarList();
		for (int i = 0; i < userCarList.size(); i++) {
			// Every goodsNum must be a decimal integer string. For example, "2" and "3" sum to 5.
			int j = Integer.parseInt(userCarList.get(i).get("goodsNum"));
			count+=j;
		}
		return count;
	}
	/**
	 * 获取指定商品数
	 * @param productId
	 * @return
	 */
	public static int getGoodsCountForProduct(String productId){
		int count=0;
		List<Map<String, String>> userCarList = getUserCarList();
		for (int i = 0; i < userCarList.size(); i++) {
			String productId1 = userCarList.get(i).get("productId");
			// The last matching entry's goodsNum wins. A product that is not found gives 0.
			if(productId.equals(productId1)){
				count=Integer.parseInt(userCarList.get(i).get("goodsNum"));
			}
		}
		return count;
	}
	/**
	 * 
	 * @param productId
	 * @return cartGoodsId  cartId   mAction
	 */
	public static Map<String,String> getMAction(String productId){
		List<Map<String, String>> userCarList = getUserCarList();
		Map<String,String> map1 = new HashMap<String, String>();
		String mAction="add";
		String cartGoodsId="";
		String cartId="";
		for (int i = 0; i < userCarList.size(); i++) {
			 Map<String, String> map = userCarList.get(i);
			String productId1 = map.get("productId");
			if(productId.equals(productId1)){
				mAction="update";
				cartGoodsId= map.get("cartGoodsId");
				cartId= map.get("cartId");
			}
				
		}
		map1.put("mAction", mAction);
		map1.put("cartGoodsId", cartGoodsId);
		map1.put("cartId", cartId);
		return map1;
	}
	/**
	 * 删除指定商品
	 * @param cartGoodsId
	 */
	public static void delProductId(String cartGoodsId){
		String journeyGson = SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_USERCAR, "");
		if (journeyGson!=null&&!"".equals(journeyGson)) {
			JSONArray userCarList;
			try {
				userCarList = new JSONArray(journeyGson);
				// Only the first entry with this cartGoodsId is removed. The array is saved back
				// even when nothing matched, and an empty store is left untouched.
				for (int i = 0; i < userCarList.length(); i++) {
					String cartGoodsId1 = userCarList.getJSONObject(i).getString("cartGoodsId");
					if(cartGoodsId.equals(cartGoodsId1)){
						userCarList.remove(i);
						break;
					}
				}
				sava(userCarList.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
