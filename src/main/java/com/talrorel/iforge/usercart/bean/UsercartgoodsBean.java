/*
 * Serializable holder for one cart goods row as filled by UsercartgoodsLogic.json2bean; missing
 * keys leave strings null and numbers zero.
 */
package com.talrorel.iforge.usercart.bean;

import java.io.Serializable;

public class UsercartgoodsBean implements Serializable {
	public String cartGoodsId;
	public String cartId;
	public String userId;
	public String userName;
	public String productId;
	public String productName;
	public String isSelected;
	public int goodsNum; // 购物车里饰品的数量
	public int sequnceNum;//饰品在购物车里的排序号
}
