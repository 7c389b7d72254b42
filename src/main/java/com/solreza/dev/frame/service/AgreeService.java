/*
 * Keeps a set of agreed ids in one shared-preferences string under ZHIKU_AGREE. set2AgreeId and
 * remove2AgreeId read the string, turn it into a map with JsonTools.stringToMap2, add or drop one
 * key and write back map.toString(); get2AgreeId only tests for a key.
 */
package com.solreza.dev.frame.service;

import com.frame.app.IMApplication;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;

import java.util.HashMap;
import java.util.Map;

public class AgreeService {
	

	/**
	 * Replaces the whole stored string, so every id added by set2AgreeId is dropped; null is
	 * stored as an empty string.
	 */
	public static void sava(String msg) {
		if(msg == null)
			msg = "";
		//设置
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.ZHIKU_AGREE, msg);
	}
	
	/**
	 * Returns true when headId is a key of the stored map; the user id kept as its value is not
	 * looked at.
	 */
	public static boolean get2AgreeId(String headId)
	{
		boolean headerState = false;
		String temstr = SharedPreferencesUtils.getString(SharedPreferences_Parameter.ZHIKU_AGREE, "");
		if(temstr != null)
		{
			Map<String, String> map = JsonTools.stringToMap2(temstr);
			if(map.containsKey(headId))
				headerState = true;
		}
		return headerState;
	}
	
	public static void set2AgreeId(String headId)
	{
		String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.ZHIKU_AGREE, "");
		Map<String, String> map = JsonTools.stringToMap2(str);
		if(map == null)
			map = new HashMap<String, String>();
		map.put(headId, IMApplication.getInstance().getBaseBean().userID);
		System.out.println("toString:"+map.toString()+"");
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.ZHIKU_AGREE, map.toString());
	}
	
	public static void remove2AgreeId(String headId)
	{
		String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.ZHIKU_AGREE, "");
		Map<String, String> map = JsonTools.stringToMap2(str);
		if(map.containsKey(headId))
			map.remove(headId);
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.ZHIKU_AGREE, map.toString());
	}
}
