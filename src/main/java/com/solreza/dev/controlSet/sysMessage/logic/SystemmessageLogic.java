/*
 * Converts a JSON array of message objects into SystemmessageBean instances through one static
 * method. Each array element becomes one bean, in the same order. A field whose key is absent
 * stays null. Any JSON error throws away the whole result.
 */
package com.solreza.dev.controlSet.sysMessage.logic;

import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemmessageLogic {





    /**
     * @param array
     * @return null if some error happened
     */
    public static List<SystemmessageBean> json2bean(JSONArray array) {
        // Stays null only when the catch runs, so callers must treat null as failure; this is
        // different from the empty list returned for an empty array.
        List<SystemmessageBean> l = null;
        try {
            l = new ArrayList<SystemmessageBean>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when element i is not an object, for example
                // a bare number, and that ends the whole conversion.
                JSONObject json = array.getJSONObject(i);
                SystemmessageBean b = new SystemmessageBean();
                // Each key is copied only when it is present. codeDesc has no key here, so it
                // always stays null on beans built by this method.
                if (json.has("messageId")) {
                    b.messageId = json.getString("messageId");
                }
                if (json.has("messageTitle")) {
                    b.messageTitle = json.getString("messageTitle");
                }
                if (json.has("messageContent")) {
                    b.messageContent = json.getString("messageContent");
                }
                if (json.has("sendDtStr")) {
                    b.sendDtStr = json.getString("sendDtStr");
                }
                if (json.has("readDtStr")) {
                    b.readDtStr = json.getString("readDtStr");
                }
                if (json.has("isRead")) {
                    b.isRead = json.getString("isRead");
                }
                if (json.has("userId")) {
                    b.userId = json.getString("userId");
                }
                if (json.has("userName")) {
                    b.userName = json.getString("userName");
                }
                if (json.has("messageTypeCode")) {
                    b.messageTypeCode = json.getString("messageTypeCode");
                }
                l.add(b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Beans already built are dropped, so this method never returns a half-filled list.
            l = null;
        }
        return l;
    }

}
