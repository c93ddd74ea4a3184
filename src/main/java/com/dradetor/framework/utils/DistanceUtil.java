/*
 * Computes straight-line distances between coordinates with the map SDK's distance routine,
 * returned in metres as a float or in kilometres as a string with up to two decimals. The "from
 * me" variants take the first point from the latitude and longitude held by LocationHelper.
 */
package com.dradetor.framework.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;

public class DistanceUtil {

	private static DecimalFormat format1 = new DecimalFormat("####0.##");

	public static String getDistanceFromMeStr(Context context, LatLng loc) {
		return getDistanceFromMeStr(context, loc.latitude, loc.longitude);
	}

	public static String getDistanceFromMeStr(Context context, double latitude2,
			double longitude2) {
		// LocationHelper returns floats, so the current position carries only float precision.
		float latitude1 = LocationHelper.getLatitude(context);
		float longitude1 = LocationHelper.getLongitude(context);
		return getDistanceStr(latitude1, longitude1, latitude2, longitude2);
	}

	public static String getDistanceStr(double latitude1, double longitude1,
			double latitude2, double longitude2) {
		// The string form divides metres by 1000 and formats with at most two decimals and no
		// grouping: 1234.5 m gives "1.23" and 500 m gives "0.5".
		float distance = getDistance(latitude1, longitude1, latitude2, longitude2);
		// 公里表示
		return format1.format(distance / 1000);
	}

	public static float getDistanceFromMe(Context context, LatLng loc) {
		return getDistanceFromMe(context, loc.latitude, loc.longitude);
	}

	public static float getDistanceFromMe(Context context, double latitude2,
			double longitude2) {
		float latitude1 = LocationHelper.getLatitude(context);
		float longitude1 = LocationHelper.getLongitude(context);
		return getDistance(latitude1, longitude1, latitude2, longitude2);
	}

	public static float getDistance(double latitude1, double longitude1,
			double latitude2, double longitude2) {
		LatLng cur = new LatLng(latitude1, longitude1);
		LatLng dist = new LatLng(latitude2, longitude2);
		// The SDK returns a double in metres, narrowed to float here.
		return (float) com.baidu.mapapi.utils.DistanceUtil.getDistance(cur, dist);
	}

}
