/*
 * Response wrapper whose data object holds a list of EmptyCarDetail entries.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

public class EmptyCarListResponse extends BaseResponse {

    public EmptyCarlist data;

    public static class EmptyCarlist {
        public List<EmptyCarDetail> list;
    }

}
