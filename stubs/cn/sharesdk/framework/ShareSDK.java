package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's entry point. There is no app key or server to start or stop;
 * getPlatform hands out one platform per name for the life of the process (null for a name it
 * does not know), so what a screen shared can be read back from the same platform.
 */
public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (QQ.NAME.equals(name)) {
				platform = new QQ(context);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(context);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(context);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
