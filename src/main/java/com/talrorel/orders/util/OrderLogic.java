/*
 * Translates order-status codes between IDs and descriptions, using a status list cached in the
 * OrdersGlobal singleton. Each lookup fills that cache from the JSON string stored under
 * YH_ORDERSTATUS_CODE in shared preferences when the singleton holds no list yet, then scans the
 * entries. goToReplyinfoIndexActivity opens the comment screen and hands it the caller's map.
 */
package com.talrorel.orders.util;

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
	 * The only type value the lookups recognize; any other type leaves the list null, so each
	 * lookup returns its default.
	 */
	public static final String orderStatusCode="orderStatusCode";

	/**
	 * 根据service type 和 codeID 获取 codeName 
	 */
	public static String getCodeName(String type,String codeId){
		// Returned unchanged when the type is unknown, the list is empty, or no entry matches.
		String codeDesc="";
		List<Map<String,String>> list=null;

		if(OrderLogic.orderStatusCode.equals(type)){
			// Parses the stored JSON only while the singleton holds no list; later calls reuse the
			// cached one.
			if(OrdersGlobal.getInstance().getOrderStatusList()==null){
				OrdersGlobal.getInstance().setOrderStatusList(JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list=OrdersGlobal.getInstance().getOrderStatusList();
		}


		if(list!=null&&list.size()>0){
			for(Map<String,String> map:list){
				String status=map.get("codeId");
				// The loop never breaks, so the last match wins: entries {codeId 1, codeDesc A}
				// and {codeId 1, codeDesc B} give "B".
				if(status.equals(codeId)){
					codeDesc=map.get("codeDesc");
				}
			}
		}
		return codeDesc;
	}

	/**
	 * Reverse lookup: matches name against codeDesc and returns that entry's codeId, or "" when
	 * nothing matches; the last match wins.
	 */
	public static String getCodeID(String type,String name){
		String codeId="";
		List<Map<String,String>> list=null;

		if(OrderLogic.orderStatusCode.equals(type)){
			if(OrdersGlobal.getInstance().getOrderStatusList()==null){
				OrdersGlobal.getInstance().setOrderStatusList(JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list=OrdersGlobal.getInstance().getOrderStatusList();
		}


		if(list!=null&&list.size()>0){
			for(Map<String,String> map:list){
				String status=map.get("codeDesc");
				if(status.equals(name)){
					codeId=map.get("codeId");
				}

			}
		}
		return codeId;
	}

	/**
	 * Returns the whole matching entry, the same map object held in the cached list, or null when
	 * nothing matches.
	 */
	public static Map<String,String> getCodeMap(String type,String codeId){
		List<Map<String,String>> list=null;
		Map<String,String> mapthis=null;

		if(OrderLogic.orderStatusCode.equals(type)){
			if(OrdersGlobal.getInstance().getOrderStatusList()==null){
				OrdersGlobal.getInstance().setOrderStatusList(JsonTools.stringToLsit(SharedPreferencesUtils.getString(Orders_Shared_Parameter.YH_ORDERSTATUS_CODE, "")));
			}
			list=OrdersGlobal.getInstance().getOrderStatusList();
		}


		if(list!=null&&list.size()>0){
			for(Map<String,String> map:list){
				String status=map.get("codeId");
				if(status.equals(codeId)){
					mapthis=map;
				}

			}
		}
		return mapthis;
	}

	/**
	 * 进入评论界面
	 */
	public static void goToReplyinfoIndexActivity(Context context,String entityId,final Map<String,String> mapReply){
		Intent intent=new Intent(context, ReplyinfoIndexActivity.class);

		// Adds entityId to the caller's own map, so the caller sees the new key afterwards.
		mapReply.put("entityId", entityId);

		// The cast throws ClassCastException unless the passed map is Serializable, as HashMap is.
		intent.putExtra("formMap",(Serializable) mapReply);
		intent.putExtra("from", "DirectComment");

		context.startActivity(intent);
	}

}
