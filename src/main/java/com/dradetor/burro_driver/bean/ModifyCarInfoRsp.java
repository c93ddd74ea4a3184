/*
 * Response to a vehicle info change, returning full and thumbnail paths for the car image and for
 * the travel card image.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 修改车辆信息响应
 */
public class ModifyCarInfoRsp extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * 车辆信息
         */
        public String carImg;
        /**
         * 车辆信息小部分
         */
        public String carImgSmall;
        /**
         * 车辆行驶证照片
         */
        public String travelCardImg;
        /**
         * 车辆行驶证照片小部分
         */
        public String travelCardImgSmall;
    }
}
