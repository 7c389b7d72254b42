/*
 * Callback that receives an AMapLocation result from location code.
 */
package com.solreza.dev.frame.util;

import com.amap.api.location.AMapLocation;

/**
 * 地图定位回调接口
 */
public interface IAMAPCallBack {
	public abstract void locationCallBack(AMapLocation aMapLocation);
}
