/*
 * Parses a JSON array into AasubjectalbumBean objects, copying each listed key only when it is
 * present. Unlike the string keys, sequnceNum is read as an int, and entityReplyNum and bitmap are
 * never set here. Any JSONException returns null for the whole call.
 */
package com.talrorel.activity.home.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AasubjectalbumLogic {

	public AasubjectalbumLogic() {
		
	}
	
	/**
	 * Static, so the empty constructor is not needed to call it.
	 */
	public static List<AasubjectalbumBean> json2bean(JSONArray _json_) {
		List<AasubjectalbumBean> _list = null;
		AasubjectalbumBean _bean;

		try {
			_list = new ArrayList<AasubjectalbumBean>();
			for (int i = 0; i < _json_.length(); i++) {
				JSONObject _json = _json_.getJSONObject(i);
				_bean = new AasubjectalbumBean();
				if (_json.has("albumId")) {
					_bean.albumId = _json.getString("albumId");
				}
				if (_json.has("intro")) {
					_bean.intro = _json.getString("intro");
				}
				if (_json.has("imagePathMiddle")) {
					_bean.imagePathMiddle = _json.getString("imagePathMiddle");
				}
				if (_json.has("userId")) {
					_bean.userId = _json.getString("userId");
				}
				if (_json.has("userName")) {
					_bean.userName = _json.getString("userName");
				}
				if (_json.has("sequnceNum")) {
					// getInt throws JSONException when the value cannot be read as a number, which
					// nulls the entire result.
					_bean.sequnceNum = _json.getInt("sequnceNum");
				}
				if (_json.has("imagePathFull")) {
					_bean.imagePathFull = _json.getString("imagePathFull");
				}
				if (_json.has("imagePathSmall")) {
					_bean.imagePathSmall = _json.getString("imagePathSmall");
				}
				if (_json.has("imagePath")) {
					_bean.imagePath = _json.getString("imagePath");
				}
				if (_json.has("imagePathBig")) {
					_bean.imagePathBig = _json.getString("imagePathBig");
				}
				
				_list.add(_bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Beans already parsed are dropped, so callers see null rather than a shorter list.
			_list = null;
		}

		return _list;

	}

	
}
