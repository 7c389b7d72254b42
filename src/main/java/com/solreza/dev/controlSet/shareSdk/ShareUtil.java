/*
 * Starts ShareSDK, lets the user pick a platform from a dialog titled with the bean's app name,
 * and sends the bean's title, link, text, image link and image path to that platform. showShare is
 * the entry point, and share does the sending once a row is tapped. The platform's listener turns
 * its answer into one of three toasts.
 */
package com.solreza.dev.controlSet.shareSdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solreza.dev.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 一键分享: shows the platforms to share to, under the app's name, and hands the screen's
 * ShareBean to the one picked through ShareSDK; the platform's answer is shown as a toast.
 */
public class ShareUtil {

	/** The platforms offered, in the order of R.array.share_platforms. */
	private static final String[] PLATFORMS = { Wechat.NAME, QQ.NAME, SinaWeibo.NAME };

	public static void showShare(final ShareBean bean, final Context context) {
		// The SDK is set up here, before any dialog row can reach ShareSDK.getPlatform in share.
		ShareSDK.initSDK(context);
		new AlertDialog.Builder(context)
				.setTitle(bean.getAppName())
				.setItems(R.array.share_platforms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The row index picks the platform name, so tapping the first row of the
						// array shares to Wechat.NAME.
						share(context, PLATFORMS[which], bean);
					}
				})
				.setNegativeButton(R.string.share_cancel, null)
				.show();
	}

	private static void share(final Context context, String name, ShareBean bean) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(bean.getTitle());
		sp.setTitleUrl(bean.getTitleUrl());
		sp.setText(bean.getContent());
		sp.setUrl(bean.getUrl());
		sp.setImageUrl(bean.getImageUrl());
		sp.setImagePath(bean.getImagePath());
		Platform platform = ShareSDK.getPlatform(context, name);
		// The listener is set before platform.share so that the answer to this share reaches it:
		// done, failed and cancelled each show their own toast.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Toast.makeText(context, R.string.share_completed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(context, R.string.share_canceled, Toast.LENGTH_SHORT).show();
			}
		});
		platform.share(sp);
	}
}
