/*
 * Response wrapper carrying one URL string, read as data.url.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class DuiBaBean extends BaseResponse {
    /**
     * "status": 0,
     * "message": "成功",
     * "data": {
     * "url": "兑吧自动登录地址"
     * }
     */

    public Data data;

    /**
     * Static nested, so it needs no enclosing instance.
     */
    public static class Data {
        public String url;
    }
}
