/*
 * Runs a high-accuracy location request that repeats every 2 seconds and asks for address data.
 * The first non-null result goes to the IAMAPCallBack, and then the client is destroyed. A Handler
 * task posted for 4 seconds later destroys the client if no result has come by then. A null
 * mLocationClient marks that location has already stopped, so the client is destroyed at most
 * once.
 */
package com.solreza.dev.frame.util;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationNetworkAMap implements AMapLocationListener,Runnable{

	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption=null;
	
	/**
	 * 4000 ms, which allows two 2000 ms request intervals before run stops the client.
	 */
	private int killTime=1000*4;
	/**
	 * Created on the constructing thread's Looper, so run executes on that thread.
	 */
	private Handler handler=new Handler();
	private IAMAPCallBack iAMAPCallBack;
	
	
	public LocationNetworkAMap(IAMAPCallBack iAMAPCallBack,Context context) {
		mLocationClient=new AMapLocationClient(context);
		
		mLocationClient.setLocationListener(this);
		mLocationOption=new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
    	// 每隔固定时间发起一次定位请求，直到收到定位结果或超时
    	mLocationClient.startLocation();
    	
    	this.iAMAPCallBack=iAMAPCallBack;
    	handler.postDelayed(this, killTime);
	}
	
	
	/**
	 * 功能： 结束 GPS 查询
	 */
	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
			mLocationClient = null;
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		
		// Null results are ignored, and the client keeps requesting until the timeout.
		if(location!=null){
			iAMAPCallBack.locationCallBack(location);
			stopLocation();
		}
	}
	@Override
	public void run() {
		// 超时后仍未定位成功则结束定位
		if(mLocationClient!=null){
			stopLocation();
		}
	}
	
}
