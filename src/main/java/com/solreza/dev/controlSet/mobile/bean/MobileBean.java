package com.solreza.dev.controlSet.mobile.bean;

/**
 * 招聘信息
 * 
 */
public class MobileBean {

	/**
	 * Every field is a String that stays null unless MobileLogic.json2bean finds the same-named
	 * key in the JSON.
	 */
	public String address;

	// 联系方式
	public String contacts;

	// 招聘机构ID
	public String institutionId;

	// 招聘机构名称
	public String institutionName;

	// 招聘电话
	public String phone;

	// 公司联系人
	public String companyConcat;

	// 公司联系人手机
	public String companyConcatPhone;

	// 公司id
	public String companyId;

	// 公司名称
	public String companyName;

	// 招聘人数
	public String entityReplyNum;

	// 是否可用
	public String isAvailable;

	public String isUser;

	// 区域
	public String localArea;

	// 市
	public String localCity;

	// 国家
	public String localCountry;

	// 省
	public String localProvince;


}
