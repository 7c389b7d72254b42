package com.frame.logic;

import com.androidquery.AQuery;
import com.bottom.frame.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import fay.frame.fast.callback.ImageOptions;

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

	/** The same for a user's head picture, with the default avatar in its place. */
	public static DisplayImageOptions getDefaultUserIconOption() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** F's image(url, options): cached in memory and on file, the avatar on failure, faded in. */
	public static ImageOptions getImageOptions() {
		ImageOptions options = new ImageOptions();
		options.memCache = true;
		options.fileCache = true;
		options.fallback = R.drawable.default_avatar;
		options.animation = AQuery.FADE_IN;
		return options;
	}
}
