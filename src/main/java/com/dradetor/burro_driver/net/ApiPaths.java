package com.dradetor.burro_driver.net;

import com.dradetor.burro_driver.http.Urls;

/**
 * 车周边商城（保险、配件）接口的地址
 */
public final class ApiPaths {

    /**
     * Same class name as api.ApiPaths but different constants, so check the import.
     */
    public static final String INSURANCE_LIST = Urls.GET_INSURANCE_LIST;// 保险列表
    public static final String GOODS_LIST = Urls.GET_AUTO_PARTS_GOODS_LIST;// 配件商品列表
    public static final String GOODS_DETAIL = Urls.GET_AUTO_PARTS_GOODS_LIST_DETAIL;// 配件商品详情

    private ApiPaths() {
    }

    public static String getUrl(String path) {
        return Urls.getAbsHttpsUrl(path);
    }
}
