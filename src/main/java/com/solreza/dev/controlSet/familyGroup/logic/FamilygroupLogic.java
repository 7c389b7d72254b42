/*
 * Turns a JSON array of family-group objects into a list of FamilygroupBean, one bean per element
 * and in array order. Each known key is copied into the field of the same name only when the
 * object has it, so a missing key leaves that field at its default. If any element fails to parse,
 * the whole result is null rather than a partial list, so callers must handle both null and an
 * empty list.
 */
package com.solreza.dev.controlSet.familyGroup.logic;

import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilygroupLogic {
    // 将Json转化成FamilygroupBean
    public static List<FamilygroupBean> json2bean(JSONArray responseJA) {
        // An empty array yields an empty list, not null; a null argument throws
        // NullPointerException, which the JSONException handler does not catch.
        List<FamilygroupBean> result = null;
        try {
            result = new ArrayList<FamilygroupBean>();
            for (int i = 0; i < responseJA.length(); i++) {
                // Fails with JSONException if an element is not a JSON object, which abandons
                // every bean built so far.
                JSONObject temp = responseJA.getJSONObject(i);
                FamilygroupBean sgb = new FamilygroupBean();
                if (temp.has("familyGroupId")) {
                    sgb.familyGroupId = temp.getString("familyGroupId");
                }
                if (temp.has("familyGroupName")) {
                    sgb.familyGroupName = temp.getString("familyGroupName");
                }
                if (temp.has("familyGroupNums")) {
                    sgb.familyGroupNums = temp.getString("familyGroupNums");
                }
                if (temp.has("memberLimit")) {
                    // memberLimit is the only field read as an int; a value that cannot be read as
                    // an int throws JSONException and makes the method return null.
                    sgb.memberLimit = temp.getInt("memberLimit");
                }
                if (temp.has("joinTypeCode")) {
                    sgb.joinTypeCode = temp.getString("joinTypeCode");
                }
                if (temp.has("joinVerify")) {
                    sgb.joinVerify = temp.getString("joinVerify");
                }
                if (temp.has("qrCodeScan")) {
                    sgb.qrCodeScan = temp.getString("qrCodeScan");
                }
                if (temp.has("userId")) {
                    sgb.userId = temp.getString("userId");
                }
                if (temp.has("userName")) {
                    sgb.userName = temp.getString("userName");
                }
                if (temp.has("imagePath")) {
                    sgb.imagePath = temp.getString("imagePath");
                }
                if (temp.has("imagePathFull")) {
                    sgb.imagePathFull = temp.getString("imagePathFull");
                }
                if (temp.has("describe")) {
                    sgb.describe = temp.getString("describe");
                }
                result.add(sgb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops the beans already added, so callers never see a partially filled list.
            result = null;
        }
        return result;
    }
}
