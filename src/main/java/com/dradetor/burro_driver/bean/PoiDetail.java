/*
 * Response for a single point of interest: it extends BaseResponse, and its merchant record sits
 * two levels deep, read as detail.data.data.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class PoiDetail extends BaseResponse {

    public PoiDetailInfo data;

    /**
     * Static nested class, so it can be built without a PoiDetail; its data field may be null if
     * nothing was assigned.
     */
    public static class PoiDetailInfo {
        public PoiMerchantInfo data;
    }
}
