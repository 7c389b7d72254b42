/*
 * Screen width and sp-to-pixel conversion, read from the display metrics.
 */
package com.talrorel.BookSection.util;

import android.content.Context;

/**
 * 屏幕尺寸工具：屏幕宽度和 sp 到像素的换算，供论坛版块的格子排版使用。
 */
public class ScreenUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** sp 值换算成像素，四舍五入 */
	public static int sp2px(Context context, float spValue) {
		// Adding 0.5 before truncating rounds the result: 14 sp at scaledDensity 2.75 is 38.5,
		// which gives 39.
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
