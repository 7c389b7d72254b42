/*
 * Static helpers that turn server JSON into AddressBookBean objects, one per kind of response:
 * contacts, a single contact, family groups, pending friend requests and class members. Each
 * copies only the keys that are present as strings, so missing keys leave the bean's default
 * values. The list parsers drop everything and return null if any element fails with a
 * JSONException. Only json2bean also works out an index letter, using the CharacterParser
 * singleton held in the static field.
 */
package com.solreza.dev.controlSet.addressBook.loagic;

import android.text.TextUtils;

import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析组装
 *
 */
public class AddressBookLogic {
    /**
     * Assigned on every json2bean call and read only there.
     */
    private static CharacterParser characterParser;

    /**
     * Parses a contact list; toUserName is stored in both toUserName and name, and sortLetters is
     * set from the remark name or, failing that, the user name.
     */
    public static List<AddressBookBean> json2bean(JSONArray jsonArray) {
        List<AddressBookBean> list = null;
        characterParser = CharacterParser.getInstance();
        try {
            list = new ArrayList<AddressBookBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                AddressBookBean bean = new AddressBookBean();

                if (json.has("friendId")) {
                    bean.friendId = json.getString("friendId");
                }

                if (json.has("initiatedDt")) {
                    bean.initiatedDt = json.getString("initiatedDt");
                }

                if (json.has("toUserName")) {
                    bean.toUserName = json.getString("toUserName");
                }

                if (json.has("remarkName")) {
                    bean.remarkName = json.getString("remarkName");
                }
                if (json.has("toUserName")) {
                    bean.name = json.getString("toUserName");
                }
                // The remark name takes priority when it is non-empty; otherwise toUserName is
                // passed to getSelling, even if that key was absent.
                String pinyin = "";
				if (!TextUtils.isEmpty(bean.remarkName)) {
					pinyin = characterParser.getSelling(bean.remarkName);
				}else {
					pinyin = characterParser.getSelling(bean.toUserName);
				}
                // Takes the first character, upper-cased, or "Z" when the converted string is
                // empty. For example, "li" gives "L", while "8abc" gives "8".
                String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1)
                        .toUpperCase() : "Z";

                // Any first character outside A-Z, such as "8", falls into the "#" bucket.
                if (sortString.matches("[A-Z]")) {
                    bean.sortLetters = sortString.toUpperCase();
                } else {
                    bean.sortLetters = "#";
                }
                if (json.has("recentDt")) {
                    bean.recentDt = json.getString("recentDt");
                }
                if (json.has("friendStatusCode")) {
                    bean.friendStatusCode = json.getString("friendStatusCode");
                }
                if (json.has("recentDtStr")) {
                    bean.recentDtStr = json.getString("recentDtStr");
                }
                if (json.has("initiatedDtStr")) {
                    bean.initiatedDtStr = json.getString("initiatedDtStr");
                }
                if (json.has("entityReplyNum")) {
                    bean.entityReplyNum = json.getString("entityReplyNum");
                }
                if (json.has("entityImageInfos")) {
                    bean.entityImageInfos = json.getString("entityImageInfos");
                }
                if (json.has("toUserInfo")) {
                    bean.toUserInfo = json.getString("toUserInfo");
                }
                if (json.has("tagRels")) {
                    bean.tagRels = json.getString("tagRels");
                }
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A partial list is discarded on error, so callers must handle null rather than a
            // shorter list.
            list = null;
        }
        return list;
    }

    /**
     * Parses a single contact. Unlike json2bean it puts toUserName only into name, sets no
     * sortLetters and also reads fromUserId. It returns null on a JSONException.
     */
    public static AddressBookBean json3bean(JSONObject json) {
        AddressBookBean bean = null;
        try {
            bean = new AddressBookBean();

            if (json.has("friendId")) {
                bean.friendId = json.getString("friendId");
            }

            if (json.has("initiatedDt")) {
                bean.initiatedDt = json.getString("initiatedDt");
            }

            if (json.has("toUserName")) {
                bean.name = json.getString("toUserName");
            }

            if (json.has("recentDt")) {
                bean.recentDt = json.getString("recentDt");
            }
            if (json.has("friendStatusCode")) {
                bean.friendStatusCode = json.getString("friendStatusCode");
            }

            if (json.has("recentDtStr")) {
                bean.recentDtStr = json.getString("recentDtStr");
            }
            if (json.has("initiatedDtStr")) {
                bean.initiatedDtStr = json.getString("initiatedDtStr");
            }
            if (json.has("remarkName")) {
                bean.remarkName = json.getString("remarkName");
            }

            if (json.has("entityReplyNum")) {
                bean.entityReplyNum = json.getString("entityReplyNum");
            }
            if (json.has("entityImageInfos")) {
                bean.entityImageInfos = json.getString("entityImageInfos");
            }
            if (json.has("fromUserId")) {
                bean.fromUserId = json.getString("fromUserId");
            }
            if (json.has("toUserInfo")) {
                bean.toUserInfo = json.getString("toUserInfo");
            }
            if (json.has("tagRels")) {
                bean.tagRels = json.getString("tagRels");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * Maps family groups into AddressBookBean: the group name goes into name and the group id into
     * familyGroupId.
     */
    public static List<AddressBookBean> jsonGroupBean(JSONArray jsonArray) {
        List<AddressBookBean> list = null;
        try {
            list = new ArrayList<AddressBookBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                AddressBookBean bean = new AddressBookBean();
                if (json.has("familyGroupName")) {
                    bean.name = json.getString("familyGroupName");
                }
                if (json.has("familyGroupId")) {
                    bean.familyGroupId = json.getString("familyGroupId");
                }
                // userInfo is copied into toUserInfo only when joinedDtStr is also present;
                // otherwise toUserInfo stays unset.
                if (json.has("joinedDtStr") && json.has("userInfo")) {
                    bean.toUserInfo = json.getString("userInfo");
                }
                if (json.has("imagePathFull")) {
                    bean.imagePathFull = json.getString("imagePathFull");
                }

                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    /**
     * Parses pending friend requests, storing the sender's name in toUserName.
     */
    public static List<AddressBookBean> jsonFriendBean(JSONArray jsonArray){
        List<AddressBookBean> list=null;
        try{
            list=new ArrayList<AddressBookBean>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject json=jsonArray.getJSONObject(i);
                AddressBookBean bean=new AddressBookBean();
                if(json.has("fromUserName")){
                    bean.toUserName=json.getString("fromUserName");
                }
                if(json.has("friendTempId")){
                    bean.friendTempId=json.getString("friendTempId");
                }
                if(json.has("friendTempStatusCode")){
                    bean.friendTempStatusCode=json.getString("friendTempStatusCode");
                }
                if(json.has("toUserInfo")){
                    bean.toUserInfo=json.getString("toUserInfo");
                }
                // Checked after toUserInfo, so when both keys exist fromUserInfo overwrites it.
                // For example, with {toUserInfo:"A", fromUserInfo:"B"}, toUserInfo ends up "B".
                if(json.has("fromUserInfo")){
                    bean.toUserInfo=json.getString("fromUserInfo");
                }
                if(json.has("initiateMessage")){
                    bean.initiateMessage=json.getString("initiateMessage");
                }
                list.add(bean);
            }
        }catch (JSONException e){
            e.printStackTrace();
            list=null;
        }
        return list;
    }
    /**
     * Parses class member entries into class, person and role fields; it returns null on any
     * JSONException.
     */
    public static List<AddressBookBean> jsonbeanClass(JSONArray jsonArray){
        List<AddressBookBean> list = null;
        try {
            list = new ArrayList<AddressBookBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                AddressBookBean bean = new AddressBookBean();
                // 班级
                if (json.has("classId")) {
                    bean.classId = json.getString("classId");
                }
                if (json.has("className")) {
                    bean.className = json.getString("className");
                }
                if (json.has("fullName")) {
                    bean.fullName = json.getString("fullName");
                }
                if (json.has("headPicture")) {
                    bean.headPicture = json.getString("headPicture");
                }
                if (json.has("mobilePhone")) {
                    bean.mobilePhone = json.getString("mobilePhone");
                }
                if (json.has("subjectId")) {
                    bean.subjectId = json.getString("subjectId");
                }
                if(json.has("classRole")){
                    bean.classRole=json.getString("classRole");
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
