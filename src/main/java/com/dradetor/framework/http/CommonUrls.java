package com.dradetor.framework.http;

import com.dradetor.framework.FrameworkConfig;

/**
 * 框架层接口地址：业务接口、支付接口的基础地址取自 {@link FrameworkConfig}
 */
public class CommonUrls {

    /** 四方通话（司机、货主、经纪人、客服）网页 */
    public static final String FOUR_PERSON_TALK_URL = getAbsHttpsUrl("mobile/order/fourPersonTalk");

    /**
     * 业务接口完整地址
     *
     * @param relativeUrl 相对路径，如 "message/category"
     */
    public static String getAbsHttpsUrl(String relativeUrl) {
        // Plain concatenation with no separator added. The base must end with "/" and relativeUrl
        // must not start with one.
        return FrameworkConfig.serviceHttpsBaseUrl() + relativeUrl;
    }

    /**
     * 支付接口完整地址
     *
     * @param relativeUrl 相对路径，如 "pay/account/get"
     */
    public static String getAbsHttpUrlForPay(String relativeUrl) {
        return FrameworkConfig.servicePayBaseUrl() + relativeUrl;
    }

    /**
     * 以服务器根地址（不含应用路径）拼接的完整地址
     *
     * @param relativeUrl 含应用路径的相对路径，如 "loji/api/driver/shareWithPhone"
     */
    public static String getAbsHttpsUrlWithBaseUrl(String relativeUrl) {
        // The root has no application path, so relativeUrl must include it.
        return FrameworkConfig.serviceRootUrl() + relativeUrl;
    }
}
