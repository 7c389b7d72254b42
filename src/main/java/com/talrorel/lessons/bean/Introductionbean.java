package com.talrorel.lessons.bean;

/**
 * @ClassName: Introductionbean
 * @Description: 课程简介bean
 */
public class Introductionbean {
	/***名字 */
	public String attrName = "";
	/***值  */
	public String attrValue = "";
}
