/*
 * Holds one purchased goods entry and turns a JSON array of such entries into a list of beans. The
 * static getStockListBeanList walks the array and copies each recognised key into a fresh bean
 * through its setters. Keys absent from an object leave that field at its default: empty string,
 * zero amount, or null for the price and the attribute array. The getters and setters hold no
 * logic of their own.
 */
package com.talrorel.lessons.bean;

import com.frame.util.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockListBean {
	/*参数名称 	类型 	说明
	goodsAmount 	int 	购买数量
	goodsAttrPrice 	Double 	规格参数合计单价
	goodsId 	string 	商品id
	goodsName 	string 	商品名称
	imagePathMiddle 	string 	商品图片
	goodsAttr 	json数组 	商品属性
	参数名称 	类型 	说明
	attributeId 	string 	属性id
	attributeName 	string 	属性名称
	attributeSelect 	json数组 	属性选择
	参数名称 	类型 	说明
	schemeAttributeId 	string 	规格参数id
	schemeAttributeName 	string 	规格参数名称*/
	/** 商品购买数量*/
	private int goodsAmount;
	/** 商品规格参数总价*/
	private Double goodsAttrPrice;
	/** 商品id */
	private String goodsId = "";
	/** 商品名称 */
	private String goodsName = "";
	/** 商品图片 */
	private String imagePathMiddle = "";
	/**
	 * Copied from the "toClassTypeCode" key when present; stays empty otherwise.
	 */
	private String toClassTypeCode = "";
	public String getToClassTypeCode() {
		return toClassTypeCode;
	}

	public void setToClassTypeCode(String toClassTypeCode) {
		this.toClassTypeCode = toClassTypeCode;
	}

	/** 商品规格参数*/
	private JSONArray goodsAttr;

	/**商品规格参数*/
	public JSONArray getGoodsAttr() {
		return goodsAttr;
	}
	/**商品规格参数*/
	public void setGoodsAttr(JSONArray goodsAttr) {
		this.goodsAttr = goodsAttr;
	}
	/**规格参数合计单价*/
	public Double getGoodsAttrPrice() {
		return goodsAttrPrice;
	}
	/**规格参数合计单价*/
	public void setGoodsAttrPrice(Double goodsAttrPrice) {
		this.goodsAttrPrice = goodsAttrPrice;
	}
	/**购买数量*/
	public int getGoodsAmount() {
		return goodsAmount;
	}
	/**购买数量*/
	public void setGoodsAmount(int goodsAmount) {
		this.goodsAmount = goodsAmount;
	}
	/**商品id*/
	public String getGoodsId() {
		return goodsId;
	}
	/**商品id*/
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	/**商品名称*/
	public String getGoodsName() {
		return goodsName;
	}
	/**商品名称*/
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	/**商品图片*/
	public String getImagePathMiddle() {
		return imagePathMiddle;
	}
	/**商品图片*/
	public void setImagePathMiddle(String imagePathMiddle) {
		this.imagePathMiddle = imagePathMiddle;
	}


	/**
	 * Returns an empty list, not null, when data is null or empty. A JSONException from any entry
	 * stops parsing and loses the whole list.
	 */
	public static List<StockListBean> getStockListBeanList(JSONArray data) throws JSONException{
		List<StockListBean> list = new ArrayList<StockListBean>();
		if (data!=null) {
			for (int i = 0; i < data.length(); i++) {
				StockListBean bean = new StockListBean();
				Object object = data.get(i);
				// Entries that are not JSON objects are skipped, so the result can be shorter than
				// the input. For example, [{"goodsId":"a"}, 5] yields one bean.
				if (object != null && object instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject)object;
					if (jsonObject.has("goodsAmount")) {
						// getInt throws JSONException if the value cannot be read as a number,
						// which aborts the whole parse.
						bean.setGoodsAmount(jsonObject.getInt("goodsAmount"));
					}
					if (jsonObject.has("goodsAttrPrice")) {
						bean.setGoodsAttrPrice(jsonObject.getDouble("goodsAttrPrice"));
					}
					if (jsonObject.has("goodsId")) {
						bean.setGoodsId(jsonObject.getString("goodsId"));
					}
					if (jsonObject.has("goodsName")) {
						bean.setGoodsName(jsonObject.getString("goodsName"));
					}
					if (jsonObject.has("imagePathMiddle")) {
						bean.setImagePathMiddle(jsonObject.getString("imagePathMiddle"));
					}
					if (jsonObject.has("toClassTypeCode")) {
						bean.setToClassTypeCode(jsonObject.getString("toClassTypeCode"));
					}
					// has() confirms the key exists, but getJSONArray still throws JSONException
					// when the value is not an array. The bean keeps a reference to that same
					// array rather than a copy of it.
					if (jsonObject.has("goodsAttr")&&jsonObject.getJSONArray("goodsAttr")!=null) {
						bean.setGoodsAttr(jsonObject.getJSONArray("goodsAttr"));
						JsonTools.arrayToLsit(jsonObject.getJSONArray("goodsAttr"));
					}
					// A matched object is added even if none of its keys were recognised, so it
					// keeps all its default values.
					list.add(bean);
				}
			}
		}
		return list;
	}

}
