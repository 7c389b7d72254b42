/*
 * Converts a JSON array of album objects into AasubjectalbumBean instances. Each key is copied
 * only when present, so a missing key leaves the field at its default: null for strings, 0 for
 * sequnceNum. Keys not read here leave their fields untouched.
 */
package com.solreza.dev.controlSet.setting.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AasubjectalbumLogic {

	public static List<AasubjectalbumBean> json2bean(JSONArray json) {
		List<AasubjectalbumBean> list = null;
		try {
			list = new ArrayList<AasubjectalbumBean>();
			// An empty array yields an empty list, not null.
			for (int i = 0; i < json.length(); i++) {
				JSONObject jb = json.getJSONObject(i);
				AasubjectalbumBean info = new AasubjectalbumBean();
				if (jb.has("albumId")) {
					info.albumId = jb.getString("albumId");
				}
				if (jb.has("intro")) {
					info.intro = jb.getString("intro");
				}
				if (jb.has("imagePathMiddle")) {
					info.imagePathMiddle = jb.getString("imagePathMiddle");
				}
				if (jb.has("userId")) {
					info.userId = jb.getString("userId");
				}
				if (jb.has("userName")) {
					info.userName = jb.getString("userName");
				}
				if (jb.has("sequnceNum")) {
					info.sequnceNum = jb.getInt("sequnceNum");
				}
				if (jb.has("imagePathFull")) {
					info.imagePathFull = jb.getString("imagePathFull");
				}
				if (jb.has("imagePathSmall")) {
					info.imagePathSmall = jb.getString("imagePathSmall");
				}
				if (jb.has("imagePath")) {
					info.imagePath = jb.getString("imagePath");
				}
				if (jb.has("imagePathBig")) {
					info.imagePathBig = jb.getString("imagePathBig");
				}
				list.add(info);
			}
		} catch (JSONException e) {
			// Any JSONException, for example a non-object element or a non-numeric sequnceNum,
			// discards the partial list and returns null, so callers must check for null rather
			// than for an empty list.
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
}
