package com.frame.logic;

/**
 * State that the whole app shares while it runs.
 */
public class GlobalData {

	/** "1" logged in, "3" logged in from the cached user, "4" a device account only. */
	public static String loginStatus = "0";

	private static GlobalData instance;

	public static GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}
		return instance;
	}
}
