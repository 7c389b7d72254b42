/*
 * Turns a JSON array into a list of FirsttabviewBean, copying five string keys from each element
 * only when present. Any JSONException makes the whole result null, and a null array throws
 * NullPointerException, which is not caught.
 */
package com.talrorel.activity.home.adapter;

import com.talrorel.activity.home.bean.FirsttabviewBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstTabViewLogic {
	public static List<FirsttabviewBean> json2bean(JSONArray _json_) {
		List<FirsttabviewBean> _list = null;
		FirsttabviewBean _bean;

		try {
			_list = new ArrayList<FirsttabviewBean>();
			for (int i = 0; i < _json_.length(); i++) {
				// If an element is not a JSON object, this throws and the catch discards every
				// bean built so far.
				JSONObject _json = _json_.getJSONObject(i);
				_bean = new FirsttabviewBean();
				if (_json.has("productName")) {
					_bean.productName = _json.getString("productName");
				}
				if (_json.has("imagePathMiddle")) {
					_bean.imagePathMiddle = _json.getString("imagePathMiddle");
				}
				if (_json.has("studyNum")) {
					_bean.studyNum = _json.getString("studyNum");
				}
				if (_json.has("catId")) {
					_bean.catId = _json.getString("catId");
				}
				if (_json.has("productId")) {
					_bean.productId = _json.getString("productId");
				}

				_list.add(_bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers get null, not a partial list, on any parse failure.
			_list = null;
		}

		return _list;
	}
}
