package com.frame.app;

import com.frame.logic.BaseBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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
