/*
 * Response whose data holds the transaction list as DealDetail entries.
 */
package com.dradetor.framework.bean;

import java.util.List;

public class DealListBean extends BaseResponse {

    public Data data;


    public static class Data {
        public List<DealDetail> payseqList;
    }
}
