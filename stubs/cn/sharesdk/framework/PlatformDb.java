package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's store of a platform's authorised account.
 */
public class PlatformDb {
	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
