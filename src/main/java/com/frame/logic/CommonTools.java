package com.frame.logic;

import com.bottom.frame.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The image-loading options that lists and screens share.
 */
public class CommonTools {

	/** Shows the loading placeholder until the picture arrives, and it again on a missing one. */
	public static DisplayImageOptions getDefaultImgOption() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.model_image_loading)
				.showImageForEmptyUri(R.drawable.model_image_loading)
				.showImageOnFail(R.drawable.model_image_loading)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
