/*
 * Converts a JSON array of delivery detail entries into a list of OrderdistributiondetailsBean in
 * array order. Five string fields are copied when their keys are present and sequnceNum is read as
 * an int. updatedBy, createdBy and isDeleted are never set here and stay null. As in
 * OrderdistributionLogic, any JSONException discards the partial list and the method returns null.
 */
package com.solreza.dev.controlSet.distribution.logic;

import com.solreza.dev.controlSet.distribution.bean.OrderdistributiondetailsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderdistributiondetailsLogic {
	/**
	 * json转换为orderdistributiondetails
	 * @param array
	 * @return
	 */
	public static List<OrderdistributiondetailsBean> json2bean(JSONArray array) {
		List<OrderdistributiondetailsBean> orderdistributiondetailss = null;
		JSONObject orderdistributiondetailsJsonObj = null;
		OrderdistributiondetailsBean orderdistributiondetailsBean = null;
		try {
			orderdistributiondetailss = new ArrayList<OrderdistributiondetailsBean>();
			// An empty array gives an empty list, while a null array throws a NullPointerException
			// that the handler below does not catch.
			for (int i = 0; i <array.length(); i++) {
				orderdistributiondetailsJsonObj = array.getJSONObject(i);
				orderdistributiondetailsBean = new OrderdistributiondetailsBean();
				
			
				//设置物流配送详情ID
				if (orderdistributiondetailsJsonObj.has("distributionDetailsId")) {
					orderdistributiondetailsBean.distributionDetailsId = orderdistributiondetailsJsonObj.getString("distributionDetailsId");
				}
				
				//设置物流配送ID
				if (orderdistributiondetailsJsonObj.has("distributionId")) {
					orderdistributiondetailsBean.distributionId = orderdistributiondetailsJsonObj.getString("distributionId");
				}
				
				//设置详细描述信息
				if (orderdistributiondetailsJsonObj.has("detailsInfo")) {
					orderdistributiondetailsBean.detailsInfo = orderdistributiondetailsJsonObj.getString("detailsInfo");
				}
				
				//设置状态记录日期
				if (orderdistributiondetailsJsonObj.has("currentDtStr")) {
					orderdistributiondetailsBean.currentDtStr = orderdistributiondetailsJsonObj.getString("currentDtStr");
				}
				
				//设置当前位置
				if (orderdistributiondetailsJsonObj.has("currentGps")) {
					orderdistributiondetailsBean.currentGps = orderdistributiondetailsJsonObj.getString("currentGps");
				}
				
				//设置序号
				if (orderdistributiondetailsJsonObj.has("sequnceNum")) {
					// Read with getInt, so a missing key leaves the default 0, and a value that
					// cannot be read as an int raises JSONException and makes the whole result
					// null.
					orderdistributiondetailsBean.sequnceNum = orderdistributiondetailsJsonObj.getInt("sequnceNum");
				}
				orderdistributiondetailss.add(orderdistributiondetailsBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			orderdistributiondetailss = null;
		}
		return orderdistributiondetailss;
	}
}
