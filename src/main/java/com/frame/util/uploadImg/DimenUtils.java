package com.frame.util.uploadImg;

import java.util.Locale;

/**
 * The distance between two places, as the lists show it.
 */
public class DimenUtils {

	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * The great-circle distance between (lat1, lng1) and (lat2, lng2), note the order of the
	 * arguments: "Nm" under a kilometre, else kilometres to two decimals, "N.NNkm".
	 */
	public static String getStringDistance(double lat1, double lng1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		double metres = s * EARTH_RADIUS;
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format(Locale.ENGLISH, "%.2fkm", metres / 1000);
	}
}
