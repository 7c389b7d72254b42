package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for ShareSDK's platform (QQ, Sina Weibo, WeChat, ...). There is no platform server,
 * so each platform acts on this device alone and reports each action to its listener on the main
 * thread:
 * - share(params) records the params (getShared reads them back) and reports ACTION_SHARE done;
 * - showUser authorises the account set for the platform by the system properties
 *   sharesdk.NAME.userId and sharesdk.NAME.userName (NAME as getName gives it), keeps it in getDb
 *   and reports ACTION_USER_INFOR done with "id" and "nickname"; with no account set it reports
 *   an error;
 * - removeAccount forgets the account.
 */
public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private final List<ShareParams> shared = new ArrayList<ShareParams>();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.userId != null && db.userId.length() > 0;
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether single sign-on through the platform's app is turned off; no app is used here. */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		final String userId = System.getProperty("sharesdk." + getName() + ".userId", "");
		if (userId.length() == 0) {
			report(ACTION_USER_INFOR, null, new IllegalStateException("no " + getName() + " account on this device"));
			return;
		}
		db.userId = userId;
		db.userName = System.getProperty("sharesdk." + getName() + ".userName", userId);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		report(ACTION_USER_INFOR, res, null);
	}

	public void share(ShareParams params) {
		synchronized (shared) {
			shared.add(params);
		}
		report(ACTION_SHARE, new HashMap<String, Object>(), null);
	}

	/** What was shared through this platform, oldest first (the stand-in's record). */
	public List<ShareParams> getShared() {
		synchronized (shared) {
			return Collections.unmodifiableList(new ArrayList<ShareParams>(shared));
		}
	}

	private void report(final int action, final HashMap<String, Object> res, final Throwable t) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (t != null) {
					listener.onError(Platform.this, action, t);
				} else {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	/**
	 * Stand-in for ShareSDK's share parameters: the title and its link, the text, the link
	 * shared, an image (by address or file) and the kind of share.
	 */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String imageUrl;
		private String imagePath;
		private int shareType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
