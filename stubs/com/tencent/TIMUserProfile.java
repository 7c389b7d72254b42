package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's (TIM) user profile: identifier, nickname and face (avatar) URL.
 */
public class TIMUserProfile {
	private final String identifier;
	String nickName = "";
	String faceUrl = "";

	TIMUserProfile(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}
}
