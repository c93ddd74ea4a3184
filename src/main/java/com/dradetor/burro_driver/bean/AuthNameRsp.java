package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 实名认证请求响应类
 */
public class AuthNameRsp extends BaseResponse {
    /**
     * 该字段可能为 {name, drivingLicenseAuth, drivingLicenseImg, drivingLicenseImgSmall, drivingLicense, reason}
     */
    public Data data;

    /**
     * reason is the failure text that goes with drivingLicenseAuth 3 (认证失败). An unset
     * drivingLicenseAuth defaults to 0, the 未认证 value.
     */
    public static class Data {
        /**
         * 真实姓名
         */
        public String name;
        /**
         * 实名认证状态: 0:未认证, 1:认证中, 2:已认证, 3:认证失败
         */
        public int drivingLicenseAuth;
        /**
         * 驾驶证url
         */
        public String drivingLicenseImg;
        /**
         * 驾驶证图片缩略图url
         */
        public String drivingLicenseImgSmall;
        /**
         * 驾驶证号
         */
        public String drivingLicense;
        /**
         * 认证失败理由
         */
        public String reason;
    }
}
