package com.dradetor.burro_driver.api;

import com.dradetor.burro_driver.http.Urls;

/**
 * 易配件订单接口的地址
 */
public final class ApiPaths {

    /**
     * The values come from Urls. getUrl turns them into full https addresses.
     */
    public static final String SURROUND_ORDER_LIST = Urls.GET_AUTO_PARTS_ORDER_LIST;// 易配件订单列表
    public static final String CONFIRM_SURROUND_ORDER = Urls.GET_AUTO_PARTS_ORDER_MODIFY;// 修改订单状态（确认收货）

    private ApiPaths() {
    }

    public static String getUrl(String path) {
        return Urls.getAbsHttpsUrl(path);
    }
}
