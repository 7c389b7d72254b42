/*
 * Converts server JSON responses into circle bean objects through static methods that share no
 * state. getToUserInfo copies a nested userInfo object into a ToUserInfoBean, and getItems walks
 * reInfos.viewList into CircleItemInfoBean entries with their image path lists; both catch and log
 * JSON errors instead of throwing. getBean and getFourthTabBean read a top-level viewList, first
 * flattening it into string maps with JsonTools.arrayToLsit, and let JSONException reach the
 * caller. In every method, a missing key only skips that field's assignment or setter call.
 */
package com.talrorel.circle.bean;

import com.frame.util.JsonTools;
import com.talrorel.activity.home.bean.FourthTabBean;

import fay.frame.tools.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleJsonTool {

    /**
     * Reads the object stored under "userInfo" and copies each key it holds into the same-named
     * bean field, checking has() first so absent keys leave null, 0 or 0.0. A bean is always
     * returned, never null, even when nothing could be read.
     */
    public static ToUserInfoBean getToUserInfo(JSONObject jsonObject) {
        Object object = null;
        try {
            // org.json's get throws when the key is absent; the catch logs it, object stays null,
            // and the null check below skips all copying.
            object = jsonObject.get("userInfo");
        } catch (JSONException e) {
            Debug.outErr(e);
        }
        ToUserInfoBean bean = new ToUserInfoBean();
        JSONObject json = (JSONObject) object;
        if (object != null) {
            // One try block covers every field, so the first getter that throws stops the copying;
            // fields set before it keep their values and the partly filled bean is still returned.
            try {
                if (json.has("latitude")) {
                    bean.latitude = json.getDouble("latitude");
                }

                if (json.has("cityNums")) {
                    bean.cityNums = json.getString("cityNums");
                }

                if (json.has("districtNums")) {
                    // optInt gives 0 instead of throwing when the value is not a number, unlike
                    // getDouble for latitude and longitude.
                    bean.districtNums = json.optInt("districtNums");
                }

                if (json.has("headPictureMiddle")) {
                    bean.headPictureMiddle = json.getString("headPictureMiddle");
                }

                if (json.has("subjectId")) {
                    bean.subjectId = json.getString("subjectId");
                }

                if (json.has("email")) {
                    bean.email = json.getString("email");
                }

                if (json.has("mobilePhone")) {
                    bean.mobilePhone = json.getString("mobilePhone");
                }

                if (json.has("districtName")) {
                    bean.districtName = json.getString("districtName");
                }

                if (json.has("netTypeCode")) {
                    bean.netTypeCode = json.getString("netTypeCode");
                }

                if (json.has("localGps")) {
                    bean.localGps = json.getString("localGps");
                }

                if (json.has("headPictureBig")) {
                    bean.headPictureBig = json.getString("headPictureBig");
                }

                if (json.has("gpsInfo")) {
                    bean.gpsInfo = json.getString("gpsInfo");
                }

                if (json.has("lastName")) {
                    bean.lastName = json.getString("lastName");
                }

                if (json.has("firstName")) {
                    bean.firstName = json.getString("firstName");
                }

                if (json.has("longitude")) {
                    bean.longitude = json.getDouble("longitude");
                }

                if (json.has("gender")) {
                    bean.gender = json.getString("gender");
                }

                if (json.has("subjectType")) {
                    bean.subjectType = json.getString("subjectType");
                }

                if (json.has("lastLoginDtStr")) {
                    bean.lastLoginDtStr = json.getString("lastLoginDtStr");
                }

                if (json.has("lastLoginIp")) {
                    bean.lastLoginIp = json.getString("lastLoginIp");
                }

                if (json.has("mobileModel")) {
                    bean.mobileModel = json.getString("mobileModel");
                }

                if (json.has("headPictureFull")) {
                    bean.headPictureFull = json.getString("headPictureFull");
                }

                if (json.has("onlineStatus")) {
                    bean.onlineStatus = json.getString("onlineStatus");
                }

                if (json.has("isAnonymous")) {
                    bean.isAnonymous = json.getString("isAnonymous");
                }

                if (json.has("macAddress")) {
                    bean.macAddress = json.getString("macAddress");
                }

                if (json.has("headPictureSmall")) {
                    bean.headPictureSmall = json.getString("headPictureSmall");
                }

                if (json.has("cityName")) {
                    bean.cityName = json.getString("cityName");
                }

                if (json.has("headPicture")) {
                    bean.headPicture = json.getString("headPicture");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return bean;

    }

    /**
     * 把json 转换为java bean
     */
    public static List<CircleItemInfoBean> getItems(JSONObject jsonObject) {
        // Builds one CircleItemInfoBean per element of reInfos.viewList, in array order. Errors
        // are caught and logged rather than thrown, so the caller always gets a list, possibly
        // empty, and cannot tell an empty feed from a malformed one.
        List<CircleItemInfoBean> tlist = new ArrayList<>();
        try {
            JSONArray jsonArray = null;
            // If "reInfos" is missing, get throws, the catch below logs it, and the empty list is
            // returned.
            Object obj = jsonObject.get("reInfos");

            if (obj != null) {

                JSONObject json = (JSONObject) obj;
                jsonArray = json.getJSONArray("viewList");
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    CircleItemInfoBean bean = new CircleItemInfoBean();

                    JSONObject json = jsonArray.getJSONObject(i);

                    // Each key is checked with has() because the getters throw on absent keys, and
                    // a throw here would end the whole loop.
                    if (json.has("openLevel")) {
                        bean.openLevel = json.getInt("openLevel");
                    }

                    if (json.has("circleId")) {
                        bean.circleId = json.getString("circleId");
                    }
                    if (json.has("reportNum")) {
                        bean.reportNum = json.getInt("reportNum");
                    }

                    if (json.has("userName")) {
                        bean.userName = json.getString("userName");
                    }

                    if (json.has("userId")) {
                        bean.userId = json.getString("userId");
                    }

                    if (json.has("readNum")) {
                        bean.readNum = json.getInt("readNum");
                    }

                    if (json.has("entityReplyNum")) {
                        bean.entityReplyNum = json.getInt("entityReplyNum");
                    }

                    if (json.has("shareNum")) {
                        bean.shareNum = json.getInt("shareNum");
                    }

                    if (json.has("praiseNum")) {
                        bean.praiseNum = json.getInt("praiseNum");
                    }

                    if (json.has("imageNum")) {
                        bean.imageNum = json.getInt("imageNum");
                    }

                    if (json.has("localGps")) {
                        bean.localGps = json.getString("localGps");
                    }

                    if (json.has("publishedDtStr")) {
                        bean.publishedDtStr = json.getString("publishedDtStr");
                    }

                    if (json.has("circleTopic")) {
                        bean.circleTopic = json.getString("circleTopic");
                    }
                    // imgs stays null when "entityImageInfos" is absent, but becomes an empty list
                    // when it is present as an empty array.
                    if (json.has("entityImageInfos")) {
                        JSONArray aar = json.getJSONArray("entityImageInfos");
                        List<CircleItemImageUrls> imgs = new ArrayList<>();
                        for (int y = 0; y < aar.length(); y++) {
                            CircleItemImageUrls b2 = new CircleItemImageUrls();
                            JSONObject josn = aar.getJSONObject(y);

                            if (josn.has("imagePathFull")) {
                                b2.imagePathFull = josn.getString("imagePathFull");
                            }
                            if (josn.has("filePathSmall")) {
                                b2.filePathSmall = josn.getString("filePathSmall");
                            }
                            if (josn.has("filePathFull")) {
                                b2.filePathFull = josn.getString("filePathFull");
                            }
                            if (josn.has("filePathBig")) {
                                b2.filePathBig = josn.getString("filePathBig");
                            }
                            if (josn.has("filePathMiddle")) {
                                b2.filePathMiddle = josn.getString("filePathMiddle");
                            }
                            if (josn.has("filePath")) {
                                b2.filePath = josn.getString("filePath");
                            }
                            // Each image entry is added even if none of its keys were present, so
                            // imgs.size() follows the array length rather than imageNum.
                            imgs.add(b2);

                        }
                        bean.imgs = imgs;
                    }


                    // The bean is added only after all its fields are read; if a getter throws
                    // midway, this item is dropped, the loop ends, and only the items before it
                    // are returned.
                    tlist.add(bean);
                }
            }

        } catch (JSONException e) {
            Debug.outErr(e);

        }
        return tlist;
    }


    /**
     * Maps each viewList entry to a CircleMainBean through string setters, so every value,
     * including nested ones such as userInfo and entityImageInfos, is passed on as whatever string
     * JsonTools.arrayToLsit produced. Unlike getItems, errors are thrown to the caller.
     */
    public static List<CircleMainBean> getBean(JSONObject object) throws JSONException {
        List<CircleMainBean> lList = new ArrayList<CircleMainBean>();
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        // "viewList" is read from the top level of the given object here, not from under "reInfos"
        // as in getItems, so the two methods expect different response shapes.
        JSONArray array = object.getJSONArray("viewList");
        mList = JsonTools.arrayToLsit(array);
        for (int i = 0; i < mList.size(); i++) {
            map = mList.get(i);
            CircleMainBean circleMainBean = new CircleMainBean();
            if (map.containsKey("circleId")) {
                circleMainBean.setCircleId(map.get("circleId"));
            }
            if (map.containsKey("entityImageInfos")) {
                circleMainBean.setEntityImageInfos(map.get("entityImageInfos"));
            }
            if (map.containsKey("userInfo")) {
                circleMainBean.setUserInfo(map.get("userInfo"));
            }

            if (map.containsKey("circleTopic")) {
                circleMainBean.setCircleTopic(map.get("circleTopic"));
            }
            if (map.containsKey("publishedDtStr")) {
                circleMainBean.setPublishedDtStr(map.get("publishedDtStr"));
            }
            if (map.containsKey("localGps")) {
                circleMainBean.setLocalGps(map.get("localGps"));
            }
            if (map.containsKey("readNum")) {
                circleMainBean.setReadNum(map.get("readNum"));
            }
            if (map.containsKey("shareNum")) {
                circleMainBean.setShareNum(map.get("shareNum"));
            }
            // The comment count comes from "commentNum" here, while getItems reads the reply count
            // from "entityReplyNum".
            if (map.containsKey("commentNum")) {
                circleMainBean.setCommentNum(map.get("commentNum"));
            }
            if (map.containsKey("praiseNum")) {
                circleMainBean.setPraiseNum(map.get("praiseNum"));
            }
            if (map.containsKey("userId")) {
                circleMainBean.setUserId(map.get("userId"));
            }
            if (map.containsKey("familyGroupImagePathFull")) {
                circleMainBean.setFamilyGroupImagePathFull(map.get("familyGroupImagePathFull"));
            }
            if (map.containsKey("familyGroupName")) {
                circleMainBean.setFamilyGroupName(map.get("familyGroupName"));
            }
            if (map.containsKey("familyGroupId")) {
                circleMainBean.setFamilyGroupId(map.get("familyGroupId"));
            }
            // Every map yields a bean, even one with none of the expected keys.
            lList.add(circleMainBean);
        }
        return lList;


    }

    /**
     * Maps each viewList entry to a FourthTabBean, reading flat keys first, then the nested
     * userInfo string, then the nested target string. Because later steps overwrite earlier ones,
     * the order of these blocks decides which value a field ends with.
     */
    public static List<FourthTabBean> getFourthTabBean(JSONObject object) throws JSONException {
        List<FourthTabBean> lList = new ArrayList<FourthTabBean>();
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        JSONArray array = object.getJSONArray("viewList");
        mList = JsonTools.arrayToLsit(array);
        for (int i = 0; i < mList.size(); i++) {
            map = mList.get(i);
            FourthTabBean fourthTabBean = new FourthTabBean();
            if (map.containsKey("userId")) {
                fourthTabBean.setUserId(map.get("userId"));
            }

            // This sets the subject name from "userName", but a "fullname" in target below
            // replaces it; for example, userName "A" with target fullname "B" ends with "B".
            if (map.containsKey("userName")) {
                fourthTabBean.setSubjectName(map.get("userName"));
            }
            if (map.containsKey("gotDtStr")) {
                fourthTabBean.setGotDtStr(map.get("gotDtStr"));
            }

            if (map.containsKey("gotByActDetail")) {
                fourthTabBean.setGotByActDetail(map.get("gotByActDetail"));
            }

            if (map.containsKey("pointNum")) {
                fourthTabBean.setPointNum(map.get("pointNum"));
            }
            if (map.containsKey("userInfo")) {
                // An empty userInfo string is skipped before JsonTools.stringToMap2 is called;
                // unlike target below, no null check is made here.
                if (!"".equals(map.get("userInfo"))) {
                    String userInfo = map.get("userInfo");
                    Map<String, String> map1 = JsonTools.stringToMap2(userInfo);
                    if (map1.containsKey("headPictureSmall")) {
                        fourthTabBean.setHeadPictureSmall(map1.get("headPictureSmall"));
                    }
                    // The subjectId taken from userInfo is overwritten if target also carries a
                    // "subjectId".
                    if (map1.containsKey("subjectId")) {
                        fourthTabBean.setSubjectId(map1.get("subjectId"));
                    }
                }
            }

            if (map.containsKey("target")) {
                // target is parsed only when it is neither null nor empty.
                if (map.get("target") != null && !"".equals(map.get("target"))) {
                    String target = map.get("target");
                    Map<String, String> map2 = JsonTools.stringToMap2(target);
                    if (map2.containsKey("subjectId")) {
                        fourthTabBean.setSubjectId(map2.get("subjectId"));
                    }
                    if (map2.containsKey("fullname")) {

                        fourthTabBean.setSubjectName(map2.get("fullname"));
                    }
                    if (map2.containsKey("familyGroupId")) {
                        fourthTabBean.setFamilyGroupId(map2.get("familyGroupId"));
                    }
                    if (map2.containsKey("familyGroupName")) {
                        fourthTabBean.setFamilyGroupName(map2.get("familyGroupName"));
                    }
                    // The same target "headPictureSmall" value is stored in two fields, once as
                    // the subject's picture and once as the family group's picture.
                    if (map2.containsKey("headPictureSmall")) {
                        fourthTabBean.setSubjectHeadPictureSmall(map2.get("headPictureSmall"));
                    }
                    if (map2.containsKey("headPictureSmall")) {
                        fourthTabBean.setFamilyGroupHeadPictureSmall(map2.get("headPictureSmall"));
                    }
                    if (map2.containsKey("signature")) {
                        fourthTabBean.setSignature(map2.get("signature"));
                    }
                    // target's "userId" goes to familyGroupSubjectId, not to userId, which comes
                    // only from the flat map above.
                    if (map2.containsKey("userId")) {
                        fourthTabBean.setFamilyGroupSubjectId(map2.get("userId"));
                    }

                }
            }

            lList.add(fourthTabBean);
        }
        return lList;


    }
}
