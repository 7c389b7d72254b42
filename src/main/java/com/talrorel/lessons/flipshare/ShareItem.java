/*
 * Holds the text and two colours for one strip; FlipShareView reads the public fields when it
 * builds the strip.
 */
package com.talrorel.lessons.flipshare;

/**
 * FlipShareView 弹出的一行: 文字, 文字颜色和背景颜色.
 */
public class ShareItem {
	public String title;
	public int titleColor;
	public int bgColor;

	public ShareItem(String title, int titleColor, int bgColor) {
		this.title = title;
		this.titleColor = titleColor;
		this.bgColor = bgColor;
	}
}
