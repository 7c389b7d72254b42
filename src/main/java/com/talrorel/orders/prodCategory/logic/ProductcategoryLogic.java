/*
 * Converts a JSON array of category objects into a tree of ProductcategoryBean objects. Each known
 * key is copied only when present, and a nested childCategory array is parsed by the same method
 * to build that node's child list.
 */
package com.talrorel.orders.prodCategory.logic;

import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductcategoryLogic {
	/**
	 * Returns beans in array order, or an empty list for an empty array. Absent keys leave fields
	 * at their defaults: null, or 0 for sequnceNum. isHot is never read here.
	 */
	public static List<ProductcategoryBean> json2bean(JSONArray jsonArray) {
		List<ProductcategoryBean> bean = null;
		JSONObject object = null;
		try {
			bean = new ArrayList<ProductcategoryBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ProductcategoryBean categoryBean = new ProductcategoryBean();
				if (object.has("categoryId"))
					categoryBean.categoryId = object.getString("categoryId");
				if (object.has("categoryName"))
					categoryBean.categoryName = object.getString("categoryName");
				if (object.has("categoryNums"))
					categoryBean.categoryNums = object.getString("categoryNums");
				if (object.has("imagePath"))
					categoryBean.imagePath = object.getString("imagePath");
				if (object.has("imagePathFull"))
					categoryBean.imagePathFull = object.getString("imagePathFull");
				if (object.has("isView"))
					categoryBean.isView = object.getString("isView");
				if (object.has("sequnceNum"))
					categoryBean.sequnceNum = object.getInt("sequnceNum");
				if (object.has("childCategory")) {
					JSONArray list = object.getJSONArray("childCategory");
					// A failure inside the child array is caught by the recursive call, which
					// returns null, so this node gets a null list while parsing of its siblings
					// goes on.
					List<ProductcategoryBean> childCategoryBean = json2bean(list);
					categoryBean.list = childCategoryBean;
				}
				bean.add(categoryBean);
			}
		} catch (JSONException e) {
			// Items already parsed at this level are dropped, so the caller gets null instead of a
			// partial list.
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
}
