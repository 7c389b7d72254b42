/*
 * Holds one coupon rule from the viewList array of the coupon reply; VIPSpaceIndexActivity has
 * Gson build a list of these and gives it to the list adapter. Gson fills fields by name, so each
 * field name must match its JSON key exactly. Unmatched keys are ignored, and missing ones leave
 * null, or 0 for the two int fields. As a Serializable type, instances can be put into Intent
 * extras.
 */
package com.talrorel.vipspace.activity;

import java.io.Serializable;

public class YHQBean implements Serializable {

	/**
	 * The point figure is kept as text, like needScore, so it must be parsed before any
	 * arithmetic.
	 */
	private String pointRuleNums;// 积分数
	private String productsInRule;// 商品串
	private String ruleDetail;
	private String imagePath;// 图片路径
	private String imagePathBig;// 商品大图
	private String couponTypeCode;// 优惠券类型
	/**
	 * Typed int, so a fractional or non-numeric JSON value here makes Gson throw and the whole
	 * list conversion fails.
	 */
	private int orderPayAllAmount;// 满足条件
	private String imagePathFull;// 商品全
	private String imagePathMiddle;// 商品中
	private String prodruleId;// 商品id;
	private String imagePathSmall;// 商品小
	private String prodruleName;// 商品名称
	/**
	 * A string, not a number: compare it with a point total only after parsing.
	 */
	private String needScore;// 积分可获得
	private String orderPayExpression;// 满足条件
	private String orderPayDiscountExpression;// 返回条件
	private String description;// 描述；
	private String prodruleStatusCode;// 状态码
	/**
	 * Also an int, so it reads 0 when the key is absent from the reply.
	 */
	private int prodTimes;// 兑换次数
	private String productsInRuleTitle;
	
	public String getPointRuleNums() {
		return pointRuleNums;
	}

	public void setPointRuleNums(String pointRuleNums) {
		this.pointRuleNums = pointRuleNums;
	}

	public String getProductsInRule() {
		return productsInRule;
	}

	public void setProductsInRule(String productsInRule) {
		this.productsInRule = productsInRule;
	}

	public String getRuleDetail() {
		return ruleDetail;
	}

	public void setRuleDetail(String ruleDetail) {
		this.ruleDetail = ruleDetail;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePathBig() {
		return imagePathBig;
	}

	public void setImagePathBig(String imagePathBig) {
		this.imagePathBig = imagePathBig;
	}

	public String getCouponTypeCode() {
		return couponTypeCode;
	}

	public void setCouponTypeCode(String couponTypeCode) {
		this.couponTypeCode = couponTypeCode;
	}

	public int getOrderPayAllAmount() {
		return orderPayAllAmount;
	}

	public void setOrderPayAllAmount(int orderPayAllAmount) {
		this.orderPayAllAmount = orderPayAllAmount;
	}

	public String getImagePathFull() {
		return imagePathFull;
	}

	public void setImagePathFull(String imagePathFull) {
		this.imagePathFull = imagePathFull;
	}

	public String getProdruleId() {
		return prodruleId;
	}

	public void setProdruleId(String prodruleId) {
		this.prodruleId = prodruleId;
	}

	public String getImagePathSmall() {
		return imagePathSmall;
	}

	public void setImagePathSmall(String imagePathSmall) {
		this.imagePathSmall = imagePathSmall;
	}

	public String getProdruleName() {
		return prodruleName;
	}

	public void setProdruleName(String prodruleName) {
		this.prodruleName = prodruleName;
	}

	public String getNeedScore() {
		return needScore;
	}

	public void setNeedScore(String needScore) {
		this.needScore = needScore;
	}

	public String getOrderPayExpression() {
		return orderPayExpression;
	}

	public void setOrderPayExpression(String orderPayExpression) {
		this.orderPayExpression = orderPayExpression;
	}

	public String getOrderPayDiscountExpression() {
		return orderPayDiscountExpression;
	}

	public void setOrderPayDiscountExpression(String orderPayDiscountExpression) {
		this.orderPayDiscountExpression = orderPayDiscountExpression;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProdruleStatusCode() {
		return prodruleStatusCode;
	}

	public void setProdruleStatusCode(String prodruleStatusCode) {
		this.prodruleStatusCode = prodruleStatusCode;
	}

	public int getProdTimes() {
		return prodTimes;
	}

	public void setProdTimes(int prodTimes) {
		this.prodTimes = prodTimes;
	}

	/**
	 * Declared among the accessors but mapped by Gson like every other field; field order does not
	 * affect parsing.
	 */
	private String isCurrent; // 当前条件

	public String getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(String isCurrent) {
		this.isCurrent = isCurrent;
	}

	public String getProductsInRuleTitle() {
		return productsInRuleTitle;
	}

	public void setProductsInRuleTitle(String productsInRuleTitle) {
		this.productsInRuleTitle = productsInRuleTitle;
	}

	public String getImagePathMiddle() {
		return imagePathMiddle;
	}

	public void setImagePathMiddle(String imagePathMiddle) {
		this.imagePathMiddle = imagePathMiddle;
	}

}
