package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 车辆认证请求响应类
 */
public class AuthCarRsp extends BaseResponse {
    /**
     * 该字段可能为 {headSmall, head, licenseAuth, number, numberAuth, licenseImgSmall, licenseImg, reason}
     */
    public Data data;

    /**
     * Vehicle authentication result. licenseAuth uses the same 0 to 3 codes as carAuth in
     * AuthInfoMiniRsp, and an unset int reads as 0.
     */
    public static class Data {
        public String headSmall;
        public String head;
        /**
         * 车辆认证状态: 0:未认证, 1:认证中, 2:已认证, 3:认证失败
         */
        public int licenseAuth;
        /**
         * 车牌号
         */
        public String number;
        public int numberAuth;
        /**
         * 车辆图片缩略图
         */
        public String licenseImgSmall;
        /**
         * 车辆图片
         */
        public String licenseImg;
        /**
         * 认证失败理由
         */
        public String reason;
    }
}
