/*
 * Response for a location upload: data carries periodSecond, the interval reported back by the
 * server.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class SendLocRsp extends BaseResponse {

    public Data data;

    public static class Data{
        public int periodSecond; //上传时间间隔（秒）
    }
}
