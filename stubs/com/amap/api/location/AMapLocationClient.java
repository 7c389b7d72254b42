package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client. The place is not measured: it comes from the system
 * properties amap.latitude, amap.longitude, amap.city, amap.cityCode and amap.address (default: the
 * centre of Hangzhou). After startLocation the listener hears it on the main thread, then again at
 * each interval unless the option asks for one location only, until stopLocation or onDestroy.
 */
public class AMapLocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(current());
			}
			if (!option.onceLocation) {
				handler.postDelayed(this, option.interval);
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private static AMapLocation current() {
		AMapLocation location = new AMapLocation("amap");
		location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "30.2741")));
		location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "120.1551")));
		location.setCity(System.getProperty("amap.city", "杭州市"));
		location.setCityCode(System.getProperty("amap.cityCode", "0571"));
		Bundle extras = new Bundle();
		extras.putString("desc", System.getProperty("amap.address", "浙江省杭州市西湖区"));
		location.setExtras(extras);
		return location;
	}
}
