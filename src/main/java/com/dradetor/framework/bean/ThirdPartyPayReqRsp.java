/*
 * Third-party payment request response: a payInfo string and its sign.
 */
package com.dradetor.framework.bean;

public class ThirdPartyPayReqRsp extends BaseResponse {
    public Data data;

    public static class Data {
        public String payInfo;
        public String sign;
    }
}
