/*
 * Turns a JSON array of family-member objects into a list of FamilymemberBean, keeping array order
 * and copying each known key into the same-named field only when it is present. Absent keys leave
 * fields at their defaults. A JSONException on any element discards everything parsed and returns
 * null, so callers must handle both null and an empty list. Several keys, such as familyGroupId,
 * familyGroupName, userId, userName and imagePathFull, share names with the keys read for family
 * groups.
 */
package com.solreza.dev.controlSet.familyGroup.logic;

import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilymemberLogic {
    // 将Json转化成FamilymemberBean
    public static List<FamilymemberBean> json2bean(JSONArray responseJA) {
        // An empty array yields an empty list; a null array throws NullPointerException, which is
        // not caught here.
        List<FamilymemberBean> result = null;
        try {
            result = new ArrayList<FamilymemberBean>();
            for (int i = 0; i < responseJA.length(); i++) {
                // An element that is not a JSON object throws JSONException and ends the whole
                // conversion with null.
                JSONObject temp = responseJA.getJSONObject(i);
                FamilymemberBean bean = new FamilymemberBean();
                if (temp.has("memberId")) {
                    bean.memberId = temp.getString("memberId");
                }
                if (temp.has("userId")) {
                    bean.userId = temp.getString("userId");
                }
                if (temp.has("userName")) {
                    bean.userName = temp.getString("userName");
                }
                if (temp.has("familyRoleCode")) {
                    bean.familyRoleCode = temp.getString("familyRoleCode");
                }
                if (temp.has("familyGroupId")) {
                    bean.familyGroupId = temp.getString("familyGroupId");
                }
                if (temp.has("familyGroupName")) {
                    bean.familyGroupName = temp.getString("familyGroupName");
                }
                if (temp.has("joinedDtStr")) {
                    bean.joinedDtStr = temp.getString("joinedDtStr");
                }
                if (temp.has("sequnceNum")) {
                    // sequnceNum, spelled as the key is spelled, is the only int field; a value
                    // that cannot be read as an int aborts the conversion.
                    bean.sequnceNum = temp.getInt("sequnceNum");
                }
                if (temp.has("memberCard")) {
                    bean.memberCard = temp.getString("memberCard");
                }
                if (temp.has("userInfo")) {
                    bean.userInfo = temp.getString("userInfo");
                }
                if (temp.has("familyMemberStatusCode")) {
                    bean.familyMemberStatusCode = temp.getString("familyMemberStatusCode");
                }
                if (temp.has("isAdminUser")) {
                    bean.isAdminUser = temp.getString("isAdminUser");
                }
                if (temp.has("imagePathFull")) {
                    bean.imagePathFull = temp.getString("imagePathFull");
                }
                result.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null instead of the partial list, so one bad element hides all the good
            // ones.
            result = null;
        }
        return result;
    }
}
