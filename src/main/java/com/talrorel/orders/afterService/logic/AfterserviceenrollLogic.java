/*
 * Turns a JSON array of enrollment records into AfterserviceenrollBean objects, one per element,
 * in array order. Each field is copied only when its key is present, so absent keys leave the
 * bean's default: null, or 0 for goodsNumber. Any JSONException, such as an element that is not an
 * object, discards the whole result and returns null rather than a partial list.
 */
package com.talrorel.orders.afterService.logic;

import com.talrorel.orders.afterService.bean.AfterserviceenrollBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterserviceenrollLogic {

	public static List<AfterserviceenrollBean> json2bean(JSONArray array) {
		List<AfterserviceenrollBean> aslist;
		try {
			aslist = new ArrayList<AfterserviceenrollBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// A fresh bean for each element, so list entries share no fields.
				AfterserviceenrollBean aBean = new AfterserviceenrollBean();

				// Each has check leaves the field at its default when the key is missing, so
				// partial records still produce a bean.
				if (o.has("enrollId")) {
				    //售后报名Id，主键，自动生成
				    aBean.enrollId = o.getString("enrollId");
				}
				if (o.has("serviceOrderNums")) {
				    //服务订单编号（售后订单编号），
				    aBean.serviceOrderNums = o.getString("serviceOrderNums");
				}
				if (o.has("userId")) {
				    //订单人id，同订单表里填写的
				    aBean.userId = o.getString("userId");
				}
				if (o.has("userName")) {
				    //订单人姓名，同订单表里填写的
				    aBean.userName = o.getString("userName");
				}
				if (o.has("userPhonenum")) {
				    //订单人电话，同订单表里填写的
				    aBean.userPhonenum = o.getString("userPhonenum");
				}
				if (o.has("problemDescribe")) {
				    //问题描述，用户填写的
				    aBean.problemDescribe = o.getString("problemDescribe");
				}
				if (o.has("problemTypeCode")) {
				    //问题类型，页面字典下拉选择由用户填写
				    aBean.problemTypeCode = o.getString("problemTypeCode");
				}
				if (o.has("enrollDtStr")) {
				    //申请时间，用户申请时填写
				    aBean.enrollDtStr = o.getString("enrollDtStr");
				}
				if (o.has("serviceTypeCode")) {
				    //服务类型，维修/更换/退货
				    aBean.serviceTypeCode = o.getString("serviceTypeCode");
				}
				if (o.has("enrollStatusCode")) {
				    //状态，每个状态有自己然的状态编码，维修申请，维修同意，维修完成
				    aBean.enrollStatusCode = o.getString("enrollStatusCode");
				}
				if (o.has("productId")) {
				    //商品id，同订单表里商品id
				    aBean.productId = o.getString("productId");
				}
				if (o.has("productName")) {
				    //商品昵称，同订单表里name，
				    aBean.productName = o.getString("productName");
				}
				// The value is read as a double and narrowed to float, so 3 becomes 3.0f. A value
				// that cannot be read as a number throws JSONException, which voids the whole
				// list.
				if (o.has("goodsNumber")) {
				    //goodsNumber,商品数量，同订单表里数量
				    aBean.goodsNumber = (float)o.getDouble("goodsNumber");
				}
				if (o.has("orderGoodsId")) {
				    //商品订单id，同订单表里id
				    aBean.orderGoodsId = o.getString("orderGoodsId");
				}
				if (o.has("buyOrderId")) {
				    //购买订单Id，同订单表里id
				    aBean.buyOrderId = o.getString("buyOrderId");
				}
				if (o.has("buyOrderNums")) {
				    //购买订单编号，同订单表里id
				    aBean.buyOrderNums = o.getString("buyOrderNums");
				}
				if (o.has("callbackDtStr")) {
				    //callbackDtStr，保留字段
				    aBean.callbackDtStr = o.getString("callbackDtStr");
				}
				if (o.has("callbackMsg")) {
				    //callbackMsg，保留字段
				    aBean.callbackMsg = o.getString("callbackMsg");
				}
				if (o.has("callbackMark")) {
				    //文件保存路径
				    aBean.callbackMark = o.getString("callbackMark");
				}
				if (o.has("imagePathMiddle")) {
				    //图片中等，显示的图片地址
				    aBean.imagePathMiddle = o.getString("imagePathMiddle");
				}
				if (o.has("distributionId")) {
				    //配送id
				    aBean.distributionId = o.getString("distributionId");
				}
				
				aslist.add(aBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null rather than an empty list signals a parse failure, and an empty array yields an
			// empty list, so callers must check the two cases apart.
			aslist = null;
		}
		return aslist;

	}
}
