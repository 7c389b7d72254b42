/*
 * Turns a JSON array of product objects into ProductbaseBean instances, one per element and in the
 * same order. A conversion either returns a complete list or, on any JSON error, returns null.
 */
package com.talrorel.orders.product.logic;

import com.talrorel.orders.product.bean.ProductbaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductbaseLogic {
	
	/**
	 * json转对象
	 * @param jay
	 * @return
	 */
	public static List<ProductbaseBean> json2bean(JSONArray jay){
		List<ProductbaseBean> list;
		try {
			// The list is created inside the try block, so an empty array gives an empty list, not
			// null. jay itself must be non-null.
			list=new ArrayList<ProductbaseBean>();
			for( int i=0; i<jay.length(); i++){
				// getJSONObject throws JSONException if an element is not an object. That ends the
				// whole conversion, not just this element.
				JSONObject json = jay.getJSONObject(i);
				ProductbaseBean bean = new ProductbaseBean();
				// Each key is copied only if it is present, so a partial object still becomes a
				// bean with defaults. A present key of the wrong type, such as "weight":"abc",
				// throws and aborts the loop.
				if(json.has("productId")){
					bean.productId = json.getString("productId");
				}
				if(json.has("imagePath")){
					bean.imagePath = json.getString("imagePath");
				}
				if(json.has("imagePathFull")){
					bean.imagePathFull = json.getString("imagePathFull");
				}
				if(json.has("productName")){
					bean.productName = json.getString("productName");
				}
				if(json.has("brandName")){
					bean.brandName = json.getString("brandName");
				}
				if(json.has("productModel")){
					bean.productModel = json.getString("productModel");
				}
				if(json.has("unit")){
					bean.unit = json.getString("unit");
				}
				if(json.has("weightUnit")){
					bean.weightUnit = json.getString("weightUnit");
				}
				if(json.has("weight")){
					bean.weight = json.getInt("weight");
				}
				if(json.has("remark")){
					bean.remark = json.getString("remark");
				}
				if(json.has("nowPrice")){
					bean.nowPrice = json.getDouble("nowPrice");
				}
				if(json.has("priceOrg")){
					bean.priceOrg = json.getDouble("priceOrg");
				}
				
				if(json.has("studyNum")){
					bean.studyNum = json.getInt("studyNum");
				}
				if(json.has("stockNum")){
					bean.stockNum = json.getInt("stockNum");
				}
				
				if(json.has("soldNum")){
					bean.soldNum = json.getInt("soldNum");
				}
				if(json.has("isPriceed")){
					bean.isPriceed = json.getString("isPriceed");
				}
				if(json.has("isStocked")){
					bean.isStocked = json.getString("isStocked");
				}
				if(json.has("goodsId")){
					bean.goodsId = json.getString("goodsId");
				}
				
				// The bean is added only after all of its keys have been copied.
				list.add(bean);
			}
		} catch (JSONException e) {
			// Any parse failure discards the beans built so far and returns null instead of a
			// partial list. Callers therefore have to check for null.
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
}
