/*
 * Builds one carousel page: a new ImageView that crops its picture to fill its bounds and loads
 * the image from url through the shared Universal Image Loader instance with the app's default
 * display options.
 */
package com.talrorel.vipspace.activity;

import android.content.Context;
import android.widget.ImageView;

import com.frame.logic.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图的一页：一张按地址加载的图片。
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView, CommonTools.getDefaultImgOption());
		return imageView;
	}
}
