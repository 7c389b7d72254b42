package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 图片选择的工具: opens a screen for a result (with or without extras) and finds the file path of
 * an image's content Uri.
 */
public class CommonUtils {

	public static void launchActivityForResult(Activity activity, Class<?> activityClass, int requestCode) {
		activity.startActivityForResult(new Intent(activity, activityClass), requestCode);
	}

	public static void launchActivityForResult(Activity activity, Class<?> activityClass, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, activityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/** The file path of an image Uri: a file Uri's own path, else MediaStore's DATA column. */
	public static String query(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
