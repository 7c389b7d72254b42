package com.frame.bean;

import android.os.Environment;

/**
 * Addresses and folders the whole app shares: the server's favourites, praise and reply
 * services, the picture host, and the app's folders on the external storage.
 */
public class Setting {

	/** Favourites (关注/收藏): viewList, add and delete by entity. */
	public static String favoritesUrl = "https://www.campus-portal.example/console/favorites/favoritesMobile.do";

	/** Praise (点赞) of an entity. */
	public static String pariseUrl = "https://www.campus-portal.example/console/praise/praiseMobile.do";

	/** Replies (评论) to an entity. */
	public static String replyUrl = "https://www.campus-portal.example/console/events/replyinfoMobile.do";

	/** The host that picture paths are read from when the console address does not answer. */
	public static String pictureHost = "https://www.campus-portal.example/palmres";

	/** The app's folder under the external storage root (FileUtil.getSdPath()), starting with "/". */
	public static String sdFilePath = "/iPalmla";

	/** Where pictures taken, cropped or saved are written. */
	public static String IMAGE_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + sdFilePath + "/images";
}
