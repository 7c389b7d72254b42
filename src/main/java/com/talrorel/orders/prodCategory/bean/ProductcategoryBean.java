/*
 * A product category node parsed from JSON, with public fields filled by the logic classes, a
 * child list that forms a category tree, and view references kept for UI code.
 */
package com.talrorel.orders.prodCategory.bean;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductcategoryBean implements Serializable{
	
	public String categoryId;		//分组Id
	public String categoryName;		//分组名称
	public String categoryNums;		//分组下产品数
	public String imagePath;		//图片路径
	public String imagePathFull;	//图片完整路径
	public String isView;			//是否显示
	public int    sequnceNum;		//顺序
	public String isHot;			//是否热销
	public TextView contributionUi;         //view
	/**
	 * Starts as an empty list, which stays when the JSON has no childCategory key.
	 */
	public List<ProductcategoryBean> list = new ArrayList<ProductcategoryBean>();  //孩子集合
	
	public ImageView imagSelect;
	
}
