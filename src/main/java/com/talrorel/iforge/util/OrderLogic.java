/*
 * Translates order-status codes to descriptions and back, using a list of maps keyed by "codeId"
 * and "codeDesc". The list is parsed once from the YH_ORDERSTATUS_CODE preference into the
 * OrdersGlobal singleton and reused on later calls. Only the orderStatusCode type is recognised,
 * so any other type gives "" or null. A helper also opens the reply screen with a form map.
 */
package com.talrorel.iforge.util;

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
	//订单状态
	public final static String orderStatusCode = "orderStatusCode";
	/**
	 * 描述：根据字典数据类别和ID，获取对应标识相关的中文描述
	 * @param d_type 字典类别
	 * @param d_id 字典id
	 * @return
	 */
	public static String getCodeName(String d_type, String d_id) {
		//获取字典数据
		String d_desc = "";
		List<Map<String, String>> list = null;
		//订单状态
		if (orderStatusCode.equals(d_type)) {
			// Lazy load: after the first call, later changes to the stored preference are not seen
			// unless the cached list is set back to null.
			if (OrdersGlobal.getInstance().getOrderStatusList() == null) {
				OrdersGlobal.getInstance().setOrderStatusList(
						  JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
				
			}
			list = OrdersGlobal.getInstance().getOrderStatusList();
		}
		
		//根据传入的状态ID，取状态描述信息
		if (list != null && list.size() > 0) {
			String codeId = "";
			// There is no break, so the last match wins. With "1"→"A" and "1"→"B", the result is
			// "B". Every entry must carry a codeId, since its value is dereferenced.
			for (Map<String, String> map : list) {
				codeId = map.get("codeId");
				if (codeId.equals(d_id)) {
					d_desc = map.get("codeDesc");
				}
			}
		}
		return d_desc;
	}
	
	/**
	 * Reverse lookup from description to id, read from the list cached on OrdersGlobal. Returns ""
	 * when there is no match, and the last match wins.
	 */
	public static String getCodeID(String d_type, String d_name) {
		//获取字典数据
		String d_id = "";
		List<Map<String, String>> list = null;
		if (orderStatusCode.equals(d_type)) {
			if (OrdersGlobal.getInstance().getOrderStatusList() == null) {
				OrdersGlobal.getInstance().setOrderStatusList(
						JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list = OrdersGlobal.getInstance().getOrderStatusList();
		}
		//根据传入的描述取对应的ID
		if (list != null && list.size() > 0) {
			String codeId = "";
			for (Map<String, String> map : list) {
				codeId = map.get("codeDesc");
				if (codeId.equals(d_name)) {
					d_id = map.get("codeId");
				}
			}
		}
		return d_id;
	}
	/**
	 * 描述：获取数据字典 map
	 * @param d_type 字典类型
	 * @param id 字典值
	 * @return
	 */
	public static Map<String, String> getCodeMap(String d_type, String id) {
		List<Map<String, String>> list = null;
		Map<String, String> mapthis = null;
		if (orderStatusCode.equals(d_type)) {
			if (OrdersGlobal.getInstance().getOrderStatusList() == null) {
				OrdersGlobal.getInstance().setOrderStatusList(
						JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list = OrdersGlobal.getInstance().getOrderStatusList();
		}

		if (list != null && list.size() > 0) {
			String codeId = "";
			Map<String, String> map = null;
			for (int i = 0; i < list.size(); i++) {
				map = list.get(i);
				codeId = map.get("codeId");
				if (codeId.equals(id)) {
					mapthis = map;
				}
			}
		}
		return mapthis;
	}

	public static void goToReplyinfoIndexActivity(Context context,
			String entityId, Map<String, String> mapReply) {
		Intent intent = new Intent(context,
				ReplyinfoIndexActivity.class);
		// The caller's map is changed in place before it is sent. The cast needs the map
		// implementation to be Serializable.
		mapReply.put("entityId", entityId);
		intent.putExtra("formMap", (Serializable) mapReply);
		intent.putExtra("from", "DirectComment");
		context.startActivity(intent);
	}
}
