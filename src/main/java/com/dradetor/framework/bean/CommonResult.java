/*
 * Response whose data carries one boolean success flag.
 */
package com.dradetor.framework.bean;

public class CommonResult extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean success;
    }
}
