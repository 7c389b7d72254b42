package com.solreza.dev.controlSet.userCoupon.bean;

import java.io.Serializable;

/**
 * 优惠券  bean
 */
public class UsercouponBean implements Serializable{

	/**
	 * Serializable so the whole bean can travel as an intent extra. Every field is a raw string
	 * from the server JSON and stays null when its key was absent.
	 */
	public String   couponId;           //ID
	public String   fromUserId;         // 优惠券来源
	public String   userId;             //用户ID
	public String   userName;           //用户名
	public String   mobilePhone;        //手机号码
	public String   couponNums;         //优惠券号码(现在用当前显示的字符当作二维码生成)
	public String   couponPassword;     //优惠券密码
	public String   boundStatusCode;    //绑定状态
	public String   couponTypeCode;     //优惠券类型
	public String   isShared;           //是否共享
	public String   isToShare;          //是否提交共享
	public String   boundedDtStr;       //绑定时间
	public String   invalidedDtStr;     //使用时间
	public String   isSecondShared;     //是否可以二次转赠
	public String   sharedContent;      //共享说明
	public String   prodruleName;       // 优惠券活动名称
	public String   amountOff;          // 下单立减数
	public String   description;        // 优惠券使用说明
	public String   expiryDtStr;        // 优惠券过期时间
	public String   effectiveDtStr;     // 优惠券生效时间
	public String   couponStatusCode;   // 优惠券状态
	public String   imagePathFull;      // 图片路径全
	public String   imagePath;          // 图片路径简
}
