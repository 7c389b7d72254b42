package com.frame.app;

import com.frame.logic.BaseBean;
import com.frame.util.ServerAddress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import fay.frame.service.S;

/**
 * The app's Application class (named in the manifest): it sets up the image loader and keeps the
 * user's BaseBean.
 */
public class IMApplication extends BaseApplication {

	private static IMApplication instance;

	private BaseBean baseBean = new BaseBean();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		S.UserService.bean = baseBean;
		// Pictures are fetched through the server setting (ServerAddress), like every request.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(ServerAddress.rewrite(imageUri), extra);
					}
				}).build());
	}

	public static IMApplication getInstance() {
		return instance;
	}

	public BaseBean getBaseBean() {
		return baseBean;
	}

	public void setBaseBean(BaseBean baseBean) {
		this.baseBean = baseBean;
		S.UserService.bean = baseBean;
	}
}
