package fay.frame.service;

import com.frame.app.BaseApplication;

import fay.frame.fast.F;

/**
 * The app's services, reachable from anywhere.
 */
public class S {

	/** An F on the application, for requests and for views that are handed to id(View). */
	public static F getF() {
		return new F(BaseApplication.getApplicationInstance());
	}

	public static class StringService {

		public static boolean isNull(String str) {
			return str == null || str.trim().length() == 0 || "null".equals(str);
		}
	}
}
