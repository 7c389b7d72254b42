package com.frame.util;

import com.android.volley.toolbox.HurlStack;

/**
 * The setting that points the app at another server: when the system property server.url is set
 * (for example http://127.0.0.1:8765), addresses on the app's https://www.NAME.example hosts (a few
 * are written without www., one as api.vendor.example) and on the fixed 203.0.113.10:9080 host go there instead; unset, every
 * address stays as written.
 */
public class ServerAddress implements HurlStack.UrlRewriter {

	public static String rewrite(String url) {
		String server = System.getProperty("server.url");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		return encodeNonAscii(url.replaceFirst("^https?://(([\\w-]+\\.)?[\\w-]+\\.example|203\\.0\\.113\\.10:9080)", server));
	}

	/** Percent-encodes (UTF-8) the characters beyond ASCII that some callers leave in a query, as
	 * Android's HTTP stack does; the JDK's connection would send them unencoded. */
	private static String encodeNonAscii(String url) {
		StringBuilder out = new StringBuilder();
		for (int c : url.codePoints().toArray()) {
			if (c < 0x80) {
				out.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
					out.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return out.toString();
	}

	@Override
	public String rewriteUrl(String originalUrl) {
		return rewrite(originalUrl);
	}
}
