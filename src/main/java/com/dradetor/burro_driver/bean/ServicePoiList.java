/*
 * Response for a list of merchants: data wraps a PoiList, so the records are read as
 * rsp.data.data.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 附近商户列表
 */
public class ServicePoiList extends BaseResponse {

    public PoiList data;
}
