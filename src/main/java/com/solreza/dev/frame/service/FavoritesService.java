/*
 * Tracks two separate id sets in shared preferences, favourites under LC_FAVORITE and praise state
 * under LC_PARISE, each kept as one string. The setters and removers read that string, turn it
 * into a map with JsonTools.stringToMap2, add or drop the headId key and write back
 * map.toString(). The getters only test whether the key exists, and the two sava methods overwrite
 * a whole string, with null stored as empty. No method writes to both keys.
 */
package com.solreza.dev.frame.service;

import com.frame.app.IMApplication;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;

import java.util.HashMap;
import java.util.Map;

public class FavoritesService {
	

	public static void sava(String msg) {
		if(msg == null)
			msg = "";
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_FAVORITE, msg);
	}
	public static void savaPariseState(String msg) {
		if(msg == null)
			msg = "";
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_PARISE, msg);
	}
	
	/**
	 * True when headId is a key of the favourite map; the current user id stored as its value is
	 * ignored.
	 */
	public static boolean get2FavoriteId(String headId)
	{
		boolean headerState = false;
		String temstr = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_FAVORITE, "");
		if(temstr != null)
		{
			Map<String, String> map = JsonTools.stringToMap2(temstr);
			if(map.containsKey(headId))
				headerState = true;
		}
		return headerState;
	}
	
	public static boolean get2PariseId(String headId)
	{
		boolean headerState = false;
		String temstr = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_PARISE, "");
		if(temstr != null)
		{
			Map<String, String> map = JsonTools.stringToMap2(temstr);
			if(map.containsKey(headId))
				headerState = true;
		}
		return headerState;
	}
	public static void remove2PariseId(String headId)
	{
		String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_PARISE, "");
		Map<String, String> map = JsonTools.stringToMap2(str);
		if(map.containsKey(headId))
			map.remove(headId);
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_PARISE, map.toString());
	}
	
	/**
	 * Adds headId to the praise set, starting from an empty map when parsing gives null, with the
	 * current user's id as the value; adding an id again only overwrites that value.
	 */
	public static void setPariseId(String headId)
	{
		String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_PARISE, "");
		Map<String, String> map = JsonTools.stringToMap2(str);
		if(map == null)
			map = new HashMap<String, String>();
		map.put(headId, IMApplication.getInstance().getBaseBean().userID);
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_PARISE, map.toString());
	}
	
	public static void set2FavoriteId(String headId)
	{
		String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_FAVORITE, "");
		Map<String, String> map = JsonTools.stringToMap2(str);
		if(map == null)
			map = new HashMap<String, String>();
		map.put(headId, IMApplication.getInstance().getBaseBean().userID);
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_FAVORITE, map.toString());
	}
	
	public static void remove2FavoriteId(String headId)
	{
		String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_FAVORITE, "");
		Map<String, String> map = JsonTools.stringToMap2(str);
		if(map.containsKey(headId))
			map.remove(headId);
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_FAVORITE, map.toString());
	}
}
