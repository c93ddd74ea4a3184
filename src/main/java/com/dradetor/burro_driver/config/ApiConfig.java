package com.dradetor.burro_driver.config;

import com.dradetor.burro_driver.http.Urls;

/**
 * 完整的接口地址
 */
public final class ApiConfig {

    /** 我的积分 */
    public static final String POINTS_URL = Urls.getAbsHttpsUrl("carrier/pb/driver/points");

    /**
     * POINTS_URL is built once, when this class is loaded.
     */
    private ApiConfig() {
    }
}
