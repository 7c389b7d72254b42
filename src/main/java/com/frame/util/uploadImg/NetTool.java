package com.frame.util.uploadImg;

import com.frame.util.ServerAddress;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks an address before a picture is downloaded from it.
 */
public class NetTool {

	/** Whether a HEAD request to the address (through the server setting) answers 200. */
	public static boolean isHttpStatusOk(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ServerAddress.rewrite(url)).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
