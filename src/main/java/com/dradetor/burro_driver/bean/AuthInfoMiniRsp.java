package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 我的认证信息mini类
 */
public class AuthInfoMiniRsp extends BaseResponse {

    public Data data;

    /**
     * Both statuses are ints, so an unset value reads as 0, which is 未认证.
     */
    public static class Data {
        /**车辆认证状态: 0:未认证, 1:认证中, 2:已认证, 3:认证失败*/
        public int carAuth;
        /**驾驶证认证状态: 0:未认证, 1:认证中, 2:已认证, 3:认证失败*/
        public int driverLicenseAuth;
    }
}
