/*
 * Callback with four strings, named as a city id, city, country id and country.
 */
package com.external.yh.picker;

/**
 * 城市选择器监听接口
 *
 */
public interface OnCitySelectListener {
    void onSelected(String cityId, String city, String countryId, String country);
}
