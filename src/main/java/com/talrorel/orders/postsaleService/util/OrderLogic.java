/*
 * Looks up order status codes in a list of codeId/codeDesc maps, and opens the reply screen for an
 * entity. The three lookups share one list held by the OrdersGlobal singleton. Whichever lookup
 * runs first while that list is null parses it from the JSON stored under YH_ORDERSTATUS_CODE, and
 * later calls reuse it. Any type other than orderStatusCode leaves the list null, so the lookups
 * return their empty default.
 */
package com.talrorel.orders.postsaleService.util;

import android.content.Context;
import android.content.Intent;

import com.frame.logic.GlobalData;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderLogic {
	
	/**
	 * The only type value the lookups recognise; callers pass this constant as type.
	 */
	public static final String orderStatusCode = "orderStatusCode";
	
	/**
	 * 获取非地址的键值
	 * @param type	String:类型  参见:@link OrderLogic#orderStatusCode
	 * @param codeId
	 */
	public static String getCodeName(String type, String codeId) {
		String codeDesc = "";
		List<Map<String, String>> list = null;
		if (orderStatusCode.equals(type)) {
			if (OrdersGlobal.getInstance().getOrderStatusList()==null) {
				// Fills the shared cache once from preferences; after that, lookups read memory
				// only, even if the stored value changes.
				OrdersGlobal.getInstance().setOrderStatusList(JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list = OrdersGlobal.getInstance().getOrderStatusList();
		}
		if (list != null && list.size() > 0) {
			for (Map<String, String> map : list) {
				String status = map.get("codeId");
				// The loop does not stop at a match, so with duplicate codeIds the last entry's
				// codeDesc wins; no match leaves the empty string.
				if (status.equals(codeId)) {
					codeDesc = map.get("codeDesc");
				}
			}
		}
		return codeDesc;
	}
	
	/**
	 * 获取非地址的键值
	 * @param type	String:类型  参见:@link OrderLogic#orderStatusCode
	 * @param name
	 */
	public static String getCodeID(String type, String name) {
		String codeId = "";
		List<Map<String, String>> list = null;
		if (orderStatusCode.equals(type)) {
			if (OrdersGlobal.getInstance().getOrderStatusList()==null) {
				OrdersGlobal.getInstance().setOrderStatusList(JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list = OrdersGlobal.getInstance().getOrderStatusList();
		}
		if (list != null && list.size() > 0) {
			for (Map<String, String> map : list) {
				String status = map.get("codeDesc");
				// Reverse of getCodeName: it matches on codeDesc and, for duplicates, returns the
				// last entry's codeId.
				if (status.equals(name)) {
					codeId = map.get("codeId");
				}
			}
		}
		return codeId;
	}
	/**
	 * 获取非地址的键值
	 * @param type	String:类型  参见:@link OrderLogic#orderStatusCode
	 * @param codeId
	 */
	public static Map<String, String> getCodeMap(String type, String codeId) {
		List<Map<String, String>> list = null;
		Map<String, String> mapthis = null;
		if (orderStatusCode.equals(type)) {
			if (OrdersGlobal.getInstance().getOrderStatusList()==null) {
				OrdersGlobal.getInstance().setOrderStatusList(JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list = OrdersGlobal.getInstance().getOrderStatusList();
		}
		if (list != null && list.size() > 0) {
			for (Map<String, String> map : list) {
				String status = map.get("codeId");
				if (status.equals(codeId)) {
					// Returns the map held in the cached list itself, so a caller editing it
					// changes what later lookups see; null if nothing matches.
					mapthis = map;
				}
			}
		}
		return mapthis;
	}
	
	/**
	 * 跳转到评论界面
	 * @param context
	 * @param entityId
	 */
	public static void goToReplyinfoIndexActivity(Context context, String entityId, Map<String, String> mapReply) {
		Intent intent = new Intent(context, ReplyinfoIndexActivity.class);
		// Writes entityId into the caller's own map. The cast throws ClassCastException unless the
		// map is Serializable, such as a HashMap.
		mapReply.put("entityId", entityId);
		intent.putExtra("formMap",(Serializable) mapReply);
		intent.putExtra("from", "DirectComment");
		context.startActivity(intent);
	}
}
