/*
 * Response wrapper reporting a complaint status code, whether a complaint was made before, and an
 * array of reason strings.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class ComplaintStatusBean extends BaseResponse {

    public Data data;

    public static class Data {

        /**
         * 0：新增投诉1：更新投诉
         */
        public int status;
        public boolean complaintBefore;
        public String[] reasons;
    }
}
