/*
 * Reads the last stored location fields from PrefHelper preferences, returning -1 for missing
 * coordinates and an empty string for missing text fields.
 */
package com.dradetor.framework.utils;

import android.content.Context;

/**
 * 有关位置的helper
 *
 */
public class LocationHelper {
    /**
     * 是否定位地址成功
     */
    public static boolean isLocationSuccess(Context context) {
        // Success means a stored latitude above zero: the -1 default for a missing key fails, and
        // so does a stored latitude of zero or below.
        return PrefHelper.getInstance(context).getFloat("latitude", -1F) > 0;
    }

    /**
     * 获取纬度
     */
    public static float getLatitude(Context context) {
        float latitude = PrefHelper.getInstance(context).getFloat("latitude", -1F);
        return latitude;
    }

    /**
     * 获取经度
     */
    public static float getLongitude(Context context) {
        // No success check is made here; a missing key returns -1.
        float longitude = PrefHelper.getInstance(context).getFloat("longitude", -1F);
        return longitude;
    }

    /**
     * 获取地址
     */
    public static String getAddress(Context context) {
        String address = PrefHelper.getInstance(context).getString("address", "");
        return address;
    }

    /**
     * 获取所在省
     */
    public static String getProvince(Context context) {
        String address = PrefHelper.getInstance(context).getString("province", "");
        return address;
    }

    /**
     * 获取所在市
     */
    public static String getCity(Context context) {
        String address = PrefHelper.getInstance(context).getString("city", "");
        return address;
    }

    /**
     * 获取所在地的城市编号
     */
    public static String getCityCode(Context context) {
        String address = PrefHelper.getInstance(context).getString("city_code", "");
        return address;
    }
}
