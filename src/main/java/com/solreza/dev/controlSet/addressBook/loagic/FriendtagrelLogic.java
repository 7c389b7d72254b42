/*
 * Turns an array of friend-tag relation objects into AddressbookFriendtagrelBean objects, copying
 * each key only when it is present. Any JSONException discards the list and returns null.
 */
package com.solreza.dev.controlSet.addressBook.loagic;

import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressbookFriendtagrelBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签信息解析
 */
public class FriendtagrelLogic {
	public static List<AddressbookFriendtagrelBean> json2bean(JSONArray jsonArray){
		List<AddressbookFriendtagrelBean> list = null; 
		try {
			list=new ArrayList<AddressbookFriendtagrelBean>();
			for (int i=0;i<jsonArray.length();i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				AddressbookFriendtagrelBean bean = new AddressbookFriendtagrelBean(); 
				if (json.has("pid")) {
					bean.pid = json.getString("pid");
				}
				if (json.has("tagId")) {
					bean.tagId = json.getString("tagId");
				}
				if (json.has("tagName")) {
					bean.tagName = json.getString("tagName");
				}
				if (json.has("toUserId")) {
					bean.toUserId = json.getString("toUserId");
				}
				if (json.has("toUserName")) {
					bean.toUserName = json.getString("toUserName");
				}
				if (json.has("userId")) {
					bean.userId = json.getString("userId");
				}
				if (json.has("userName")) {
					bean.userName = json.getString("userName");
				}
				// userNum is read with getInt, so a value that cannot be read as an int throws,
				// and the whole call returns null.
				if (json.has("userNum")) {
					bean.userNum = json.getInt("userNum");
				}
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
