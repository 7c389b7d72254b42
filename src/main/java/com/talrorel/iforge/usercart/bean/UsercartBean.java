/*
 * Serializable holder for one cart row as filled by UsercartLogic.json2bean; any key missing from
 * the JSON leaves its field at the default here, so strings stay null, numbers zero and both flags
 * true.
 */
package com.talrorel.iforge.usercart.bean;

import java.io.Serializable;

public class UsercartBean implements Serializable {
	public boolean isPitchOn = true;//购物车点击购买商品时的标记
	public boolean issendTo = true;//购物车二次确认时控制产品的标记
	public String cartId; //登陆用户的购物车id
	public String cartGoodsId;
	/**
	 * Filled from subjectId inside the nested userInfo object, not from a top-level key.
	 */
	public String userId ; //登陆用户的名称id
	public String userName; //登陆用户的名称
	public String currentAddress; //购物车更新地址
	public String refreshedDtStr; //更新时间
	public String productPrice;
	public String productName;
	public String entityReplyNum;
	public String nowPrice;
	public String productStatusCode;
	public String userInfo;
	public String groupCartId;
	public String headPicture;
	public String productId;
	public String imagePath;
	public String remark;
	public String priceOrg;

	public String isSelected;
	public int goodsNum;
	public int cureentGoodsNum;
	public double cureentAmount;

}
