/*
 * Plain serializable record of one product, filled key by key by ProductbaseLogic.json2bean and
 * read by the list adapters to draw a row. All fields are public and mutable, and any key missing
 * from the JSON leaves a null string or a zero number.
 */
package com.talrorel.orders.product.bean;

import java.io.Serializable;

public class ProductbaseBean implements Serializable{
public String productId;
	
	/**  封面图片   */
	public String imagePath;
	public String imagePathFull;
	
	/**   产品名称     */
	public String productName;
	/**   品牌名称       */
	public String brandName;
	/**   产品型号           */
	 public String productModel;
	/**   单位             */
	public String unit;
	/**  重量 单位   */
	public String  weightUnit;
	/**      重量                      */
	public int weight;
	/**          备注          */
	public String remark;
	/**    当前价格  */
	public double nowPrice;
	/**   原价  */
	public double priceOrg;
	
	/**  库存数                */
	public int stockNum;
	/**   学生学习量  */
	public int studyNum;
	/**        销售数     */
	public int soldNum;
	public String isPriceed;
	/**
	 * The adapters check this field against the exact string "Y" only. Null or any other value
	 * selects the alternate arrival-reminder background.
	 */
	public String isStocked;
	public String goodsId;
	
	public boolean isSelect;
	
	

}
