package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's (TIM) friendship manager, as far as the logged-in user's own
 * profile goes: setting its nickname and face URL and reading it back. Profiles are kept per
 * identifier for the life of the process; without a login every call answers an error (6014, not
 * logged in). Callbacks come on the main thread.
 */
public class TIMFriendshipManager {
	/** The SDK's code for a call made before login. */
	public static final int ERR_NOT_LOGGED_IN = 6014;

	private static final TIMFriendshipManager instance = new TIMFriendshipManager();
	private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();

	public static TIMFriendshipManager getInstance() {
		return instance;
	}

	public void setNickName(final String nickName, TIMCallBack callback) {
		final TIMUserProfile profile = self();
		if (profile != null) {
			profile.nickName = nickName;
		}
		answer(profile != null, callback);
	}

	public void setFaceUrl(final String faceUrl, TIMCallBack callback) {
		final TIMUserProfile profile = self();
		if (profile != null) {
			profile.faceUrl = faceUrl;
		}
		answer(profile != null, callback);
	}

	public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> callback) {
		final TIMUserProfile profile = self();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (profile != null) {
					callback.onSuccess(profile);
				} else {
					callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}

	private synchronized TIMUserProfile self() {
		String user = TIMManager.getInstance().getLoginUser();
		if (user == null) {
			return null;
		}
		TIMUserProfile profile = profiles.get(user);
		if (profile == null) {
			profile = new TIMUserProfile(user);
			profiles.put(user, profile);
		}
		return profile;
	}

	private void answer(final boolean ok, final TIMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onSuccess();
				} else {
					callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}
}
