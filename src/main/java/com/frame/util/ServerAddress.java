package com.frame.util;

import com.android.volley.toolbox.HurlStack;

/**
 * The setting that points the app at another server: when the system property server.url is set
 * (for example http://127.0.0.1:8765), addresses on the app's https://www.NAME.example hosts (a few
 * are written without www.) and on the fixed 203.0.113.10:9080 host go there instead; unset, every
 * address stays as written.
 */
public class ServerAddress implements HurlStack.UrlRewriter {

	public static String rewrite(String url) {
		String server = System.getProperty("server.url");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://((www\\.)?[\\w-]+\\.example|203\\.0\\.113\\.10:9080)", server);
	}

	@Override
	public String rewriteUrl(String originalUrl) {
		return rewrite(originalUrl);
	}
}
