/*
 * Turns a JSON array of progress records into AfterserviceprogressBean objects in array order,
 * copying each field only when its key is present, so absent keys stay null, or 0 for sequnceNum.
 * Any JSONException returns null instead of a partial list.
 */
package com.talrorel.orders.afterService.logic;

import com.talrorel.orders.afterService.bean.AfterserviceprogressBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterserviceprogressLogic {

	public static List<AfterserviceprogressBean> json2bean(JSONArray array) {
		List<AfterserviceprogressBean> aslist;
		try {
			aslist = new ArrayList<AfterserviceprogressBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// A fresh bean for each element, so list entries share no fields.
				AfterserviceprogressBean aBean = new AfterserviceprogressBean();

				if (o.has("progressId")) {
				    //进度id，主键，自动生成
				    aBean.progressId = o.getString("progressId");
				}
				if (o.has("serviceId")) {
				    //服务订单id
				    aBean.serviceId = o.getString("serviceId");
				}
				if (o.has("serviceOrderNums")) {
				    //服务订单编号（售后订单编号），
				    aBean.serviceOrderNums = o.getString("serviceOrderNums");
				}
				if (o.has("progressContent")) {
				    //进度内容，根据状态生成内容
				    aBean.progressContent = o.getString("progressContent");
				}
				// sequnceNum is the only int field, so it is read with getInt; a value that cannot
				// be read as a number throws and voids the whole list.
				if (o.has("sequnceNum")) {
				    //顺序码，根据展示效果而定，默认根据进度控制排序
				    aBean.sequnceNum = o.getInt("sequnceNum");
				}
				if (o.has("userId")) {
				    //用户id，同订单表里填写的
				    aBean.userId = o.getString("userId");
				}
				if (o.has("userName")) {
				    //订单人姓名，同订单表里填写的
				    aBean.userName = o.getString("userName");
				}
				if (o.has("buyOrderId")) {
				    //购买订单Id，同订单表里id
				    aBean.buyOrderId = o.getString("buyOrderId");
				}
				if (o.has("buyOrderNums")) {
				    //购买订单编号，同订单表里id
				    aBean.buyOrderNums = o.getString("buyOrderNums");
				}
				if (o.has("publishDtStr")) {
				    //更新时间
				    aBean.publishDtStr = o.getString("publishDtStr");
				}
				if (o.has("progressStatusCode")) {
				    //进度状态，当前售后进行的进度，有售后状态字典控制
				    aBean.progressStatusCode = o.getString("progressStatusCode");
				}
				
				aslist.add(aBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers must tell this null apart from the empty list that an empty array produces.
			aslist = null;
		}
		return aslist;

	}
}
