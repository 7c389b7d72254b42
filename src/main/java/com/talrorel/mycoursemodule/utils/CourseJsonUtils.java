/*
 * Converts a JSON array of course records into CourseDataBean objects, starts the hot-course
 * request, and builds intents that open the two lesson detail screens. getCourseDataBean reads
 * most fields from the string maps produced by JsonTools.arrayToLsit. It reads goodsInfoId and
 * canEvaluate straight from the JSONArray object at the same index, so the map list and the array
 * must line up one to one. getHotCourse and the two Intent helpers only pass their arguments on to
 * JsonTools or to an Intent started from the given Context.
 */
package com.talrorel.mycoursemodule.utils;

import android.content.Context;
import android.content.Intent;

import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.lessons.activity.LessonDetailQueryActivity;
import com.talrorel.mycoursemodule.bean.CourseDataBean;
import com.talrorel.mycoursemodule.bean.CourseSettingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseJsonUtils {

    /**
     * 课程集合
     *
     * @param jsonArray 需要转换的json数组
     * @return 集合
     */
    public static List<CourseDataBean> getCourseDataBean(JSONArray jsonArray) throws JSONException {
        // Result list, one bean per array element, kept in array order.
        List<CourseDataBean> lList = new ArrayList<CourseDataBean>();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Map i is taken to describe the same record as jsonArray element i, because some fields
        // below are read from the raw array by that index.
        list = JsonTools.arrayToLsit(jsonArray);
        for(int i = 0; i < list.size(); i++) {
            Map<String, String> mMap = list.get(i);
            CourseDataBean mCourseDataBean = new CourseDataBean();

            // Each field is copied only when its key is present and its value non-null, so a
            // missing field leaves the bean's default value.
            if (mMap.containsKey("courseId") && mMap.get("courseId") != null) {
                mCourseDataBean.setCourseId(mMap.get("courseId"));
            }
            // goodsInfoId is checked and read on the raw JSONObject rather than the map.
            if (jsonArray.getJSONObject(i).has("goodsInfoId") && jsonArray.getJSONObject(i).getString("goodsInfoId") != null) {
                mCourseDataBean.setGoodsInfoId(jsonArray.getJSONObject(i).getString("goodsInfoId"));
            }
            if (mMap.containsKey("canEvaluate") && mMap.get("canEvaluate") != null) {
                // Presence is checked in the map, but the value is read with getBoolean on the raw
                // object, which throws JSONException if it can't be read as a boolean and ends the
                // whole conversion.
                mCourseDataBean.setCanEvaluate(jsonArray.getJSONObject(i).getBoolean("canEvaluate"));
            }
            if (mMap.containsKey("courseName") && mMap.get("courseName") != null) {
                mCourseDataBean.setCourseName(mMap.get("courseName"));
            }
            if (mMap.containsKey("chapterName") && mMap.get("chapterName") != null) {
                mCourseDataBean.setChapterName(mMap.get("chapterName"));
            }
            if (mMap.containsKey("chapterName4Z") && mMap.get("chapterName4Z") != null) {
                mCourseDataBean.setChapterName4Z(mMap.get("chapterName4Z"));
            }
            if (mMap.containsKey("courseHour") && mMap.get("courseHour") != null) {
                mCourseDataBean.setCourseHour(mMap.get("courseHour"));
            }
            if (mMap.containsKey("creditHour") && mMap.get("creditHour") != null) {
                mCourseDataBean.setCreditHour(mMap.get("creditHour"));
            }
            if (mMap.containsKey("filePath") && mMap.get("filePath") != null) {
                mCourseDataBean.setFilePath(mMap.get("filePath"));
            }
            if (mMap.containsKey("classId") && mMap.get("classId") != null) {
                mCourseDataBean.setClassId(mMap.get("classId"));
            }
            if (mMap.containsKey("className") && mMap.get("className") != null) {
                mCourseDataBean.setClassName(mMap.get("className"));
            }
            if (mMap.containsKey("goodsName") && mMap.get("goodsName") != null) {
                mCourseDataBean.setGoodsName(mMap.get("goodsName"));
            }
            if (mMap.containsKey("productName") && mMap.get("productName") != null) {
                mCourseDataBean.setProductName(mMap.get("productName"));
            }
            if (mMap.containsKey("productId") && mMap.get("productId") != null) {
                mCourseDataBean.setProductId(mMap.get("productId"));
            }
            if (mMap.containsKey("goodsId") && mMap.get("goodsId") != null) {
                mCourseDataBean.setGoodsId(mMap.get("goodsId"));
            }
            if (mMap.containsKey("catId") && mMap.get("catId") != null) {
                mCourseDataBean.setCatId(mMap.get("catId"));
            }
            if (mMap.containsKey("catName") && mMap.get("catName") != null) {
                mCourseDataBean.setCatName(mMap.get("catName"));
            }
            if (mMap.containsKey("imagePathMiddle") && mMap.get("imagePathMiddle") != null) {
                mCourseDataBean.setImagePathMiddle(mMap.get("imagePathMiddle"));
            }
            if (mMap.containsKey("studyNum") && mMap.get("studyNum") != null) {
                mCourseDataBean.setStudyNum(mMap.get("studyNum"));
            }
            if (mMap.containsKey("priceOrg") && mMap.get("priceOrg") != null) {
                // Double.parseDouble turns "12.5" into 12.5; an empty or non-numeric string throws
                // NumberFormatException, which leaves this method.
                mCourseDataBean.setPriceOrg(Double.parseDouble(mMap.get("priceOrg")));
            }
            if (mMap.containsKey("nowPrice") && mMap.get("nowPrice") != null) {
                mCourseDataBean.setNowPrice(Double.parseDouble(mMap.get("nowPrice")));
            }
            // Unlike the price fields, percent also skips an empty string, so "" keeps the default
            // and "75" becomes 75.
            if (mMap.containsKey("percent") && mMap.get("percent") != null && !"".equals(mMap.get("percent"))) {
                mCourseDataBean.setPercent(Integer.valueOf(mMap.get("percent")));
            }
            // A bean is added even when none of its fields were found.
            lList.add(mCourseDataBean);
        }
        return lList;
    }

    /**
     * 查询热门课程
     *
     * @param iCallBack ICallBack
     */
    public static void getHotCourse(ICallBack iCallBack, int number) {
        // An empty form, so the request carries no parameters of its own.
        Map<String, String> formMap = new HashMap<String, String>();
        // The number is handed to JsonTools.getJsonAll unchanged, together with the callback.
        JsonTools.getJsonAll(iCallBack, CourseSettingBean.url2, formMap, number);
    }

    /**
     * @param ctx           Context
     * @param courseId      课程ID
     * @param courseName    课程名称
     * @param courseClassId 课程分类的ID
     * @param className     课程分类的名称
     */
    public static void IntentLessonDetailQueryActivity(Context ctx, String courseId, String courseName, String courseClassId, String className) {
        // courseClassId travels under the "classId" extra and the category name under "className".
        Intent mIntent = new Intent(ctx, LessonDetailQueryActivity.class);
        mIntent.putExtra("courseId", courseId);
        mIntent.putExtra("courseName", courseName);
        mIntent.putExtra("classId", courseClassId);
        mIntent.putExtra("className", className);
        ctx.startActivity(mIntent);
    }

    /**
     * @param ctx       Context
     * @param productId 课程ID
     */
    public static void IntentLessonDetailActivity(Context ctx, String productId, String goodsName) {
        // goodsName is sent under the "productName" extra.
        Intent mIntent = new Intent(ctx, LessonDetailActivity.class);
        mIntent.putExtra("productId", productId);
        mIntent.putExtra("productName", goodsName);
        ctx.startActivity(mIntent);
    }
}
