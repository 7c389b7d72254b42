/*
 * Turns JSON arrays of keyword entries into flat lists of ProductcategoryBean, reusing the
 * category fields for keyword data: keywordId goes to categoryId, keyword to categoryName, and
 * entityReplyNum to categoryNums. The two methods differ only in that json3bean also copies isHot.
 * Neither reads nested children, so each bean keeps its empty child list.
 */
package com.talrorel.orders.prodCategory.logic;

import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopSearchLogic {

	/**
	 * Returns beans in array order, or an empty list for an empty array. It returns null if
	 * reading any element or value throws JSONException. isHot stays null, and absent keys leave
	 * their fields at the defaults.
	 */
	public static List<ProductcategoryBean> json2bean(JSONArray jsonArray) {
		List<ProductcategoryBean> bean = null;
		JSONObject object = null;
		try {
			bean = new ArrayList<ProductcategoryBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ProductcategoryBean categoryBean = new ProductcategoryBean();
				if (object.has("keywordId"))
					categoryBean.categoryId = object.getString("keywordId");
				if (object.has("keyword"))
					categoryBean.categoryName = object.getString("keyword");
				if (object.has("entityReplyNum"))
					categoryBean.categoryNums = object.getString("entityReplyNum");
				if (object.has("imagePath"))
					categoryBean.imagePath = object.getString("imagePath");
				if (object.has("imagePathFull"))
					categoryBean.imagePathFull = object.getString("imagePathFull");
				if (object.has("isView"))
					categoryBean.isView = object.getString("isView");
				if (object.has("sequnceNum"))
					categoryBean.sequnceNum = object.getInt("sequnceNum");

				bean.add(categoryBean);
			}
		} catch (JSONException e) {
			// Items parsed before the failure are discarded, so callers see either the full list
			// or null.
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Applies the same mapping and the same null-on-failure rule as json2bean.
	 */
	public static List<ProductcategoryBean> json3bean(JSONArray jsonArray) {
		List<ProductcategoryBean> bean = null;
		JSONObject object = null;
		try {
			bean = new ArrayList<ProductcategoryBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ProductcategoryBean categoryBean = new ProductcategoryBean();
				if (object.has("keywordId"))
					categoryBean.categoryId = object.getString("keywordId");
				if (object.has("keyword"))
					categoryBean.categoryName = object.getString("keyword");
				if (object.has("entityReplyNum"))
					categoryBean.categoryNums = object.getString("entityReplyNum");
				if (object.has("imagePath"))
					categoryBean.imagePath = object.getString("imagePath");
				if (object.has("imagePathFull"))
					categoryBean.imagePathFull = object.getString("imagePathFull");
				if (object.has("isView"))
					categoryBean.isView = object.getString("isView");
				if (object.has("sequnceNum"))
					categoryBean.sequnceNum = object.getInt("sequnceNum");
				// This step is the only one not in json2bean.
				if(object.has("isHot"))
					categoryBean.isHot=object.getString("isHot");

				bean.add(categoryBean);
			}
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
}
