/*
 * Response wrapper whose data object holds a list of city name strings.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

/**
 * 常去城市bean
 */
public class CommonCityListBean extends BaseResponse {

    public CityNameList data;

    public static class CityNameList {
        public List<String> cityList;
    }
}
