package com.frame.util.uploadImg;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The client for https requests of IO: the default client, which checks the server's
 * certificate and host name as usual.
 */
public class HttpsBaseAuth {

	public static HttpClient getNewHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		return new DefaultHttpClient(params);
	}
}
