package com.frame.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, which the update check compares with the server's.
 */
public class Config {

	/** The versionCode of this package; -1 when the package manager does not know it. */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** The versionName of this package; "" when the package manager does not know it. */
	public static String getVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
