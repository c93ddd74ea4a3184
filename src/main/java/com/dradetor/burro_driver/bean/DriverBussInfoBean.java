/*
 * Response wrapper carrying one string, read as data.shareReqUrl.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 获取司机业务信息(邀请司机，分享注册地址等)
 */
public class DriverBussInfoBean extends BaseResponse {


    /**
     * {
     * "status": 0,
     * "message": "获取成功",
     * "data": {
     * "shareReqUrl": "分享注册地址"
     * }
     * }
     */

    public Data data;

    /**
     * Static nested, so it can be created without an enclosing response instance.
     */
    public static class Data {
        public String shareReqUrl;
    }
}
