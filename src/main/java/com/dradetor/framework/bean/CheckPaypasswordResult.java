/*
 * Response whose data carries a single boolean, rightPayPwd, from a pay password check.
 */
package com.dradetor.framework.bean;

public class CheckPaypasswordResult extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean rightPayPwd;
    }
}
