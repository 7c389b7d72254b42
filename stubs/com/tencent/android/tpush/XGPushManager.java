package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Tencent XG push's manager. There is no push server: registering gives this
 * install its device token (made once, 40 hex digits like the SDK's, and kept in the app's
 * preferences), binds the account given ("*" unbinds it) and answers through the callback on the
 * main thread with the token. Unregistering drops the registration and the account.
 */
public class XGPushManager {
	private static final String PREFS = "xg_push_standin";

	public static void registerPush(Context context, XGIOperateCallback callback) {
		register(context, null, callback);
	}

	public static void registerPush(Context context, String account) {
		register(context, account, null);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		register(context, account, callback);
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().putBoolean("registered", false).remove("account").apply();
	}

	/** The SDK counts the activity's stop for its statistics; there are none here. */
	public static void onActivityStoped(Activity activity) {
	}

	private static void register(Context context, String account, final XGIOperateCallback callback) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 40);
		}
		SharedPreferences.Editor editor = prefs.edit().putString("token", token).putBoolean("registered", true);
		if ("*".equals(account)) {
			editor.remove("account");
		} else if (account != null) {
			editor.putString("account", account);
		}
		editor.apply();
		if (callback != null) {
			final String data = token;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(data, 0);
				}
			});
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
