/*
 * Plain holder, not a BaseResponse, that wraps a list of PoiMerchantInfo records; ServicePoiList
 * carries it as its payload.
 */
package com.dradetor.burro_driver.bean;

import java.util.List;

public class PoiList {

    /**
     * May be null or empty; callers need to check both before they iterate.
     */
    public List<PoiMerchantInfo> data;
}
