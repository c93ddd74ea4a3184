/*
 * Response whose data holds one DealDetail, named transfer.
 */
package com.dradetor.framework.bean;

public class DealResultBean extends BaseResponse {

    public Data data;


    public static class Data {
        public DealDetail transfer;
    }
}
