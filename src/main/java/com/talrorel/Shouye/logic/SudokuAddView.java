/*
 * Lays out a list of image URLs as a grid inside the given LinearLayout, with each row being a
 * horizontal LinearLayout created on demand. A cell size is derived from the screen width, and
 * each image is loaded asynchronously through Universal Image Loader. One image gets a single
 * large cell, two or four images go in rows of two, and any other count goes in rows of three. An
 * empty list hides the container.
 */
package com.talrorel.Shouye.logic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SudokuAddView {

	/**
	 * 填充九宫格图片集合
	 * 
	 * @param mContext
	 * @param imgList
	 *            放图片路径的集合
	 * @param logic_more_img
	 *            动态添加到该布局当中
	 * @param screenWidth
	 */

	public static void fillingImg(Context mContext, ArrayList<String> imgList,
			LinearLayout logic_more_img, int screenWidth) {
		// Cleared first so that a reused container does not keep images added by an earlier call.
		logic_more_img.removeAllViews();
		// The cell is one third of the width left after two 12dp side paddings and two 6dp gaps;
		// e.g. at 1080 px, if dip2px gives 36 and 18, then (1080 - 72 - 36) / 3 = 324.
		int itemImgWidth = 0;
		// 一行3张图
		// 6：2图片的间距;12:2边的padding
		itemImgWidth = (screenWidth - DensityUtil.dip2px(mContext, 12) * 2 - DensityUtil
				.dip2px(mContext, 6) * 2) / 3;
		// imgList must not be null; its size alone selects the layout branch below.
		int size = imgList.size();

		// The current row; each branch creates a row before placing the first image of that row,
		// so this is set by the time an image is added to it.
		LinearLayout layoutFrm = null;

		if (size > 0) {
			logic_more_img.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				int width = 0;
				// Built with size 0 here; the real width and height are assigned after the branch
				// once the layout is chosen.
				LinearLayout.LayoutParams ivParms = new LinearLayout.LayoutParams(
						width, width);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (size == 1) {
					// A single image is 2.16 cells wide in a row of its own; with the 324 example
					// that is 699 after int truncation.
					width = (int) (2.16 * itemImgWidth);
					layoutFrm = new LinearLayout(mContext);
					layoutFrm
							.setOrientation(LinearLayout.HORIZONTAL);
					layoutFrm.setLayoutParams(layoutParams);
					logic_more_img.addView(layoutFrm);
				} else if (size == 2 || size == 4) {
					// For two or four images, cells are 1.2 wide (324 gives 388). A new row starts
					// at each even index, and only the left image of each pair gets the 6dp right
					// margin.
					width = (int) (1.2 * itemImgWidth);
					if (i % 2 == 0) {
						layoutFrm = new LinearLayout(mContext);
						layoutFrm.setOrientation(LinearLayout.HORIZONTAL);
						layoutFrm.setLayoutParams(layoutParams);
						logic_more_img.addView(layoutFrm);
						ivParms.rightMargin = DensityUtil.dip2px(mContext, 6);
					}
				} else {
					width = itemImgWidth;
					// For any other count, a new row starts every third index. i % 3 - 2 is
					// non-zero for columns 0 and 1, so only the last column has no right margin;
					// e.g. five images give a row of three and a row of two.
					if (i % 3 == 0) {
						layoutFrm = new LinearLayout(mContext);
						layoutFrm.setOrientation(LinearLayout.HORIZONTAL);
						layoutFrm.setLayoutParams(layoutParams);
						logic_more_img.addView(layoutFrm);
					}
					if (i % 3 - 2 != 0) {
						ivParms.rightMargin = DensityUtil.dip2px(mContext, 6);
					}
				}

				ivParms.width = width;
				ivParms.height = width;
				// Every cell gets a 6dp bottom margin, which forms the gap between rows.
				ivParms.bottomMargin = DensityUtil.dip2px(mContext, 6);

				iv.setLayoutParams(ivParms);
				// The load is asynchronous; the view shows whatever the default options from
				// CommonTools specify until the image arrives.
				ImageLoader.getInstance().displayImage(imgList.get(i), iv,
						CommonTools.getDefaultImgOption());

				layoutFrm.addView(iv);
			}
		} else {
			// With no images, the container takes no space at all.
			logic_more_img.setVisibility(View.GONE);
		}
	}
}
