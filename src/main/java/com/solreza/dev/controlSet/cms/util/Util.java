/*
 * Stateless helpers that read the given context's resources on every call and cache nothing.
 */
package com.solreza.dev.controlSet.cms.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 栏目转场动画(ListViewTransferView)用到的屏幕尺寸与状态栏高度。
 */
public class Util {

	/** 状态栏高度(px), 系统没有该尺寸时为 0 */
	public static int getStatusBarHeight(Context context) {
		// The platform dimension is looked up by name; getIdentifier returns 0 when it does not
		// exist.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 屏幕宽高(px): {宽, 高} */
	public static int[] getScreenParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
