/*
 * Holds one carousel entry, an image url and its text; CycleViewPager passes it back to the click
 * listener.
 */
package com.talrorel.vipspace.ui;

/**
 * 轮播图的一条广告：图片地址和说明文字。
 */
public class ADInfo {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
