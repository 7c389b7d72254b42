/*
 * Plain data holder carrying a single display name, defaulting to empty.
 */
package com.talrorel.lessons.bean;

public class FirmBean {
	/** 名称 */
	public String name = "";
}
