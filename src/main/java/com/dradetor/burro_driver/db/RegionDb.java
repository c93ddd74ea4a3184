package com.dradetor.burro_driver.db;

import android.text.TextUtils;

/**
 * 地区名称查询：按地区编码在本地城市库（CityHelper）中查名称，查不到时返回空字符串
 */
public class RegionDb {

    /**
     * Never returns null. An empty code and an unknown code both give an empty string.
     */
    public static String getRegionName(String regionId) {
        if (TextUtils.isEmpty(regionId)) {
            return "";
        }
        String name = CityHelper.getNameByCode(regionId);
        return name != null ? name : "";
    }
}
