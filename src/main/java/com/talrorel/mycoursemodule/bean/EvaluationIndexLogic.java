/*
 * Turns a JSON array of evaluation objects into EvaluationIndexBean instances, in array order,
 * copying up to five string keys from each element.
 */
package com.talrorel.mycoursemodule.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationIndexLogic {

    /**
     * 将json转成bean，解析失败时返回null
     */
    public static List<EvaluationIndexBean> json2bean(JSONArray object) {

        List<EvaluationIndexBean> beanList = null;
        try {
            beanList = new ArrayList<>();
            for (int i = 0; i < object.length(); i++) {

                // getJSONObject throws JSONException when element i is not an object, which sends
                // control to the catch below.
                JSONObject jsonObject = object.getJSONObject(i);
                EvaluationIndexBean evaluationIndexBean = new EvaluationIndexBean();

                // Each key is optional: a missing key leaves that field null and does not fail the
                // element.
                if (jsonObject.has("content")) { //内容
                    evaluationIndexBean.content = jsonObject.getString("content");
                }
                if (jsonObject.has("publishedDtStr")) { // 时间
                    evaluationIndexBean.publishedDtStr = jsonObject.getString("publishedDtStr");
                }
                if (jsonObject.has("userInfo")) { // 图片
                    evaluationIndexBean.userInfo = jsonObject.getString("userInfo");
                }
                if (jsonObject.has("userName")) { // 用户名
                    evaluationIndexBean.userName = jsonObject.getString("userName");
                }
                if (jsonObject.has("evaluateValue")) { // 等级
                    evaluationIndexBean.evaluateValue = jsonObject.getString("evaluateValue");
                }

                beanList.add(evaluationIndexBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // One bad element discards every entry parsed so far, so callers get null rather than
            // a partial list and must check for it. An empty array yields an empty list.
            beanList = null;
        }

        return beanList;
    }




}
