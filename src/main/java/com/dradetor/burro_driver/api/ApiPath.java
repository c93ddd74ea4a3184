package com.dradetor.burro_driver.api;

import com.dradetor.burro_driver.http.Urls;

/**
 * protobuf接口（货源、设置、首页）的地址
 */
public final class ApiPath {

    /**
     * Relative path; Urls.getAbsHttpsUrl turns it into the full https address. ApiUrls uses the
     * same prefix.
     */
    private static final String PB_PATH = "carrier/pb/driver/";

    public static final String FOLLOW_GOODS_LIST = PB_PATH + "followGoodsList";// 关注货主的货源
    public static final String RECOMMEND_GOODS_LIST = PB_PATH + "recommendGoodsList";// 常跑路线推荐货源
    public static final String CHECK_UPDATE = PB_PATH + "checkUpdate";// 检查更新
    public static final String LOGOUT = PB_PATH + "logout";// 退出登录
    public static final String INDEX_INFO = PB_PATH + "indexInfo";// 首页图片

    private ApiPath() {
    }

    public static String buildUrl(String path) {
        return Urls.getAbsHttpsUrl(path);
    }

    /**
     * Gives the same result as buildUrl, so callers may use either.
     */
    public static String getUrl(String path) {
        return buildUrl(path);
    }
}
