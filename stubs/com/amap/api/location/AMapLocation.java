package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location result: a Location with its city, city code and address (the
 * address is also in the extras under "desc").
 */
public class AMapLocation extends Location {

	private String city;
	private String cityCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
