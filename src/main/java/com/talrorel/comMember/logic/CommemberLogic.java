/*
 * Converts member JSON into CommemberBean objects, turning either a whole array into a list or a
 * single object into one bean. Both methods copy the same fixed set of keys, each only when
 * present, into the bean field of the same name using getString. Absent keys therefore leave
 * fields null, and every value arrives as text. Any JSONException stops the conversion and yields
 * null instead of a partial result. Other exceptions, such as a NullPointerException for a null
 * argument, are not caught. Adding a field to CommemberBean needs a matching block in both
 * methods.
 */
package com.talrorel.comMember.logic;

import com.talrorel.comMember.bean.CommemberBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommemberLogic {

    /**
     * Builds one bean per array element in index order, so list position i matches array index i.
     * An empty array gives an empty list, not null.
     */
    public static List<CommemberBean> json2bean(JSONArray array){
        try {
            List<CommemberBean> list = new ArrayList<CommemberBean>();
            for (int i=0;i<array.length();i++){
                // getJSONObject throws JSONException if element i is not an object. That discards
                // every bean built so far, and the method returns null.
                JSONObject jsonObject = array.getJSONObject(i);
                // A fresh bean is made for each element, so no values carry over from the previous
                // record.
                CommemberBean bean = new CommemberBean();
                // The has check makes each key optional: a record with only memberId still yields
                // a bean, with all other fields null.
                if(jsonObject.has("subjectId")){
                    bean.subjectId = jsonObject.getString("subjectId");
                }
                if(jsonObject.has("memberNum")){
                    bean.memberNum = jsonObject.getString("memberNum");
                }
                // memberId and memberNum are read as separate keys, and the bean keeps both
                // without checking that they refer to the same member.
                if(jsonObject.has("memberId")){
                    bean.memberId = jsonObject.getString("memberId");
                }
                if(jsonObject.has("companyId")){
                    bean.companyId = jsonObject.getString("companyId");
                }
                // Id and name pairs such as companyId and companyName are copied independently, so
                // one can be present while the other stays null.
                if(jsonObject.has("companyName")){
                    bean.companyName = jsonObject.getString("companyName");
                }
                if(jsonObject.has("nickname")){
                    bean.nickname = jsonObject.getString("nickname");
                }
                if(jsonObject.has("fullname")){
                    bean.fullname = jsonObject.getString("fullname");
                }
                if(jsonObject.has("genderCode")){
                    bean.genderCode = jsonObject.getString("genderCode");
                }
                // imagePath and imagePathFull are both kept as given; nothing here builds one from
                // the other.
                if(jsonObject.has("imagePath")){
                    bean.imagePath = jsonObject.getString("imagePath");
                }
                if(jsonObject.has("imagePathFull")){
                    bean.imagePathFull = jsonObject.getString("imagePathFull");
                }
                if(jsonObject.has("industryName")){
                    bean.industryName = jsonObject.getString("industryName");
                }
                if(jsonObject.has("jobPosition")){
                    bean.jobPosition = jsonObject.getString("jobPosition");
                }
                // age is kept as the string read by getString, with no range or format check
                // applied here.
                if(jsonObject.has("age")){
                    bean.age = jsonObject.getString("age");
                }
                if(jsonObject.has("birthdayStr")){
                    bean.birthdayStr = jsonObject.getString("birthdayStr");
                }
                if(jsonObject.has("height")){
                    bean.height = jsonObject.getString("height");
                }
                if(jsonObject.has("degreeCode")){
                    bean.degreeCode = jsonObject.getString("degreeCode");
                }
                if(jsonObject.has("yearlysalaryCode")){
                    bean.yearlysalaryCode = jsonObject.getString("yearlysalaryCode");
                }
                // Code fields like this one are copied as raw strings; no mapping to display
                // labels happens in this method.
                if(jsonObject.has("currrelatCode")){
                    bean.currrelatCode = jsonObject.getString("currrelatCode");
                }
                if(jsonObject.has("housingCode")){
                    bean.housingCode = jsonObject.getString("housingCode");
                }
                if(jsonObject.has("carbuyingCode")){
                    bean.carbuyingCode = jsonObject.getString("carbuyingCode");
                }
                if(jsonObject.has("nationCode")){
                    bean.nationCode = jsonObject.getString("nationCode");
                }
                // nativePlace and resident are free text and are copied unchanged.
                if(jsonObject.has("nativePlace")){
                    bean.nativePlace = jsonObject.getString("nativePlace");
                }
                if(jsonObject.has("resident")){
                    bean.resident = jsonObject.getString("resident");
                }
                if(jsonObject.has("hobby")){
                    bean.hobby = jsonObject.getString("hobby");
                }
                // memberstatusCode and memberlevelCode are copied verbatim, with no check against
                // any set of allowed values.
                if(jsonObject.has("memberstatusCode")){
                    bean.memberstatusCode = jsonObject.getString("memberstatusCode");
                }
                if(jsonObject.has("memberlevelCode")){
                    bean.memberlevelCode = jsonObject.getString("memberlevelCode");
                }
                if(jsonObject.has("tel")){
                    bean.tel = jsonObject.getString("tel");
                }
                if(jsonObject.has("email")){
                    bean.email = jsonObject.getString("email");
                }
                if(jsonObject.has("ortherContact")){
                    bean.ortherContact = jsonObject.getString("ortherContact");
                }
                // readYear, readMonth and readWeek are independent strings; nothing here checks
                // that they are consistent with each other.
                if(jsonObject.has("readYear")){
                    bean.readYear = jsonObject.getString("readYear");
                }
                if(jsonObject.has("readMonth")){
                    bean.readMonth = jsonObject.getString("readMonth");
                }
                if(jsonObject.has("readWeek")){
                    bean.readWeek = jsonObject.getString("readWeek");
                }
                if(jsonObject.has("praiseNum")){
                    bean.praiseNum = jsonObject.getString("praiseNum");
                }
                // Date fields such as joinedDtStr and birthdayStr stay in whatever text form the
                // JSON holds, since no date parsing occurs.
                if(jsonObject.has("joinedDtStr")){
                    bean.joinedDtStr = jsonObject.getString("joinedDtStr");
                }
                // The member type, group and grade blocks each copy an id and a name as separate
                // optional strings.
                if(jsonObject.has("memberTypeId")){
                    bean.memberTypeId = jsonObject.getString("memberTypeId");
                }
                if(jsonObject.has("memberTypeNums")){
                    bean.memberTypeNums = jsonObject.getString("memberTypeNums");
                }
                if(jsonObject.has("memberTypeName")){
                    bean.memberTypeName = jsonObject.getString("memberTypeName");
                }
                if(jsonObject.has("memberGroupId")){
                    bean.memberGroupId = jsonObject.getString("memberGroupId");
                }
                if(jsonObject.has("memberGroupName")){
                    bean.memberGroupName = jsonObject.getString("memberGroupName");
                }
                if(jsonObject.has("memberGradeId")){
                    bean.memberGradeId = jsonObject.getString("memberGradeId");
                }
                if(jsonObject.has("memberGradeName")){
                    bean.memberGradeName = jsonObject.getString("memberGradeName");
                }
                if(jsonObject.has("specialProperty")){
                    bean.specialProperty = jsonObject.getString("specialProperty");
                }
                // Recommender and superior links are kept as user id and name strings only; no
                // lookup of the referenced users is made.
                if(jsonObject.has("recommendUserId")){
                    bean.recommendUserId = jsonObject.getString("recommendUserId");
                }
                if(jsonObject.has("recommendUserName")){
                    bean.recommendUserName = jsonObject.getString("recommendUserName");
                }
                if(jsonObject.has("superiorUserId")){
                    bean.superiorUserId = jsonObject.getString("superiorUserId");
                }
                if(jsonObject.has("superiorUserName")){
                    bean.superiorUserName = jsonObject.getString("superiorUserName");
                }
                // The other-superior pair mirrors the superior pair and is equally optional.
                if(jsonObject.has("otherSuperiorUserId")){
                    bean.otherSuperiorUserId = jsonObject.getString("otherSuperiorUserId");
                }
                if(jsonObject.has("otherSuperiorUserName")){
                    bean.otherSuperiorUserName = jsonObject.getString("otherSuperiorUserName");
                }
                if(jsonObject.has("icId")){
                    bean.icId = jsonObject.getString("icId");
                }
                // memberPassword is copied into the bean like any other field, so the resulting
                // object carries it wherever it is passed or serialized.
                if(jsonObject.has("memberPassword")){
                    bean.memberPassword = jsonObject.getString("memberPassword");
                }
                // The bean is added only after all keys of this element are read, so a failure
                // partway through a record adds nothing for it.
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Applies the same key-by-key copy as the array version to a single object. Returns null on
     * JSONException, and a null argument fails at the first has call.
     */
    public static CommemberBean json2bean(JSONObject jsonObject){
        CommemberBean bean;
        try {
            // Because the bean is only returned from inside try, a JSONException on any read
            // discards it, and the caller gets null rather than a half-filled bean.
            bean = new CommemberBean();
            // The keys and their order match the array version block for block, so changes to one
            // method should be mirrored in the other.
            if(jsonObject.has("subjectId")){
                bean.subjectId = jsonObject.getString("subjectId");
            }
            if(jsonObject.has("memberNum")){
                bean.memberNum = jsonObject.getString("memberNum");
            }
            if(jsonObject.has("memberId")){
                bean.memberId = jsonObject.getString("memberId");
            }
            if(jsonObject.has("companyId")){
                bean.companyId = jsonObject.getString("companyId");
            }
            if(jsonObject.has("companyName")){
                bean.companyName = jsonObject.getString("companyName");
            }
            if(jsonObject.has("nickname")){
                bean.nickname = jsonObject.getString("nickname");
            }
            if(jsonObject.has("fullname")){
                bean.fullname = jsonObject.getString("fullname");
            }
            if(jsonObject.has("genderCode")){
                bean.genderCode = jsonObject.getString("genderCode");
            }
            if(jsonObject.has("imagePath")){
                bean.imagePath = jsonObject.getString("imagePath");
            }
            // Both image path forms are copied independently, as in the array version.
            if(jsonObject.has("imagePathFull")){
                bean.imagePathFull = jsonObject.getString("imagePathFull");
            }
            if(jsonObject.has("industryName")){
                bean.industryName = jsonObject.getString("industryName");
            }
            if(jsonObject.has("jobPosition")){
                bean.jobPosition = jsonObject.getString("jobPosition");
            }
            // As in the array version, age arrives as text and is not validated.
            if(jsonObject.has("age")){
                bean.age = jsonObject.getString("age");
            }
            if(jsonObject.has("birthdayStr")){
                bean.birthdayStr = jsonObject.getString("birthdayStr");
            }
            if(jsonObject.has("height")){
                bean.height = jsonObject.getString("height");
            }
            if(jsonObject.has("degreeCode")){
                bean.degreeCode = jsonObject.getString("degreeCode");
            }
            if(jsonObject.has("yearlysalaryCode")){
                bean.yearlysalaryCode = jsonObject.getString("yearlysalaryCode");
            }
            if(jsonObject.has("currrelatCode")){
                bean.currrelatCode = jsonObject.getString("currrelatCode");
            }
            if(jsonObject.has("housingCode")){
                bean.housingCode = jsonObject.getString("housingCode");
            }
            if(jsonObject.has("carbuyingCode")){
                bean.carbuyingCode = jsonObject.getString("carbuyingCode");
            }
            if(jsonObject.has("nationCode")){
                bean.nationCode = jsonObject.getString("nationCode");
            }
            if(jsonObject.has("nativePlace")){
                bean.nativePlace = jsonObject.getString("nativePlace");
            }
            if(jsonObject.has("resident")){
                bean.resident = jsonObject.getString("resident");
            }
            if(jsonObject.has("hobby")){
                bean.hobby = jsonObject.getString("hobby");
            }

            // Fields up to here are identity and profile data. The rest cover status, contact,
            // activity counts, membership classification and linked users.
            if(jsonObject.has("memberstatusCode")){
                bean.memberstatusCode = jsonObject.getString("memberstatusCode");
            }
            if(jsonObject.has("memberlevelCode")){
                bean.memberlevelCode = jsonObject.getString("memberlevelCode");
            }
            // tel, email and ortherContact are copied without format checks, so malformed contact
            // data passes through unchanged.
            if(jsonObject.has("tel")){
                bean.tel = jsonObject.getString("tel");
            }
            if(jsonObject.has("email")){
                bean.email = jsonObject.getString("email");
            }
            if(jsonObject.has("ortherContact")){
                bean.ortherContact = jsonObject.getString("ortherContact");
            }
            if(jsonObject.has("readYear")){
                bean.readYear = jsonObject.getString("readYear");
            }
            if(jsonObject.has("readMonth")){
                bean.readMonth = jsonObject.getString("readMonth");
            }
            if(jsonObject.has("readWeek")){
                bean.readWeek = jsonObject.getString("readWeek");
            }
            // praiseNum is a string here. Callers counting or sorting by it must parse it first,
            // and a non-numeric value would make that parse fail.
            if(jsonObject.has("praiseNum")){
                bean.praiseNum = jsonObject.getString("praiseNum");
            }
            if(jsonObject.has("joinedDtStr")){
                bean.joinedDtStr = jsonObject.getString("joinedDtStr");
            }
            if(jsonObject.has("memberTypeId")){
                bean.memberTypeId = jsonObject.getString("memberTypeId");
            }
            if(jsonObject.has("memberTypeNums")){
                bean.memberTypeNums = jsonObject.getString("memberTypeNums");
            }
            if(jsonObject.has("memberTypeName")){
                bean.memberTypeName = jsonObject.getString("memberTypeName");
            }
            if(jsonObject.has("memberGroupId")){
                bean.memberGroupId = jsonObject.getString("memberGroupId");
            }
            if(jsonObject.has("memberGroupName")){
                bean.memberGroupName = jsonObject.getString("memberGroupName");
            }
            // Grade id and name, like group and type, may each appear without the other.
            if(jsonObject.has("memberGradeId")){
                bean.memberGradeId = jsonObject.getString("memberGradeId");
            }
            if(jsonObject.has("memberGradeName")){
                bean.memberGradeName = jsonObject.getString("memberGradeName");
            }
            // specialProperty is copied as a single opaque string; this method gives it no
            // structure.
            if(jsonObject.has("specialProperty")){
                bean.specialProperty = jsonObject.getString("specialProperty");
            }
            if(jsonObject.has("recommendUserId")){
                bean.recommendUserId = jsonObject.getString("recommendUserId");
            }
            if(jsonObject.has("recommendUserName")){
                bean.recommendUserName = jsonObject.getString("recommendUserName");
            }
            if(jsonObject.has("superiorUserId")){
                bean.superiorUserId = jsonObject.getString("superiorUserId");
            }
            if(jsonObject.has("superiorUserName")){
                bean.superiorUserName = jsonObject.getString("superiorUserName");
            }
            if(jsonObject.has("otherSuperiorUserId")){
                bean.otherSuperiorUserId = jsonObject.getString("otherSuperiorUserId");
            }
            if(jsonObject.has("otherSuperiorUserName")){
                bean.otherSuperiorUserName = jsonObject.getString("otherSuperiorUserName");
            }
            if(jsonObject.has("icId")){
                bean.icId = jsonObject.getString("icId");
            }
            // As in the array version, memberPassword ends up in the returned bean.
            if(jsonObject.has("memberPassword")){
                bean.memberPassword = jsonObject.getString("memberPassword");
            }
            // Returns a bean even when the object has none of the keys, in which case every field
            // is null.
            return bean;
        } catch (JSONException e) {
            // The stack trace goes to standard error and is the only trace of the failure; the
            // caller sees just null.
            e.printStackTrace();
            return null;
        }
    }
}
