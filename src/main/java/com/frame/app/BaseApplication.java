package com.frame.app;

import android.app.Application;

/**
 * The application object, reachable from code that has no Context of its own.
 */
public class BaseApplication extends Application {

	private static BaseApplication applicationInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationInstance = this;
	}

	public static BaseApplication getApplicationInstance() {
		return applicationInstance;
	}
}
