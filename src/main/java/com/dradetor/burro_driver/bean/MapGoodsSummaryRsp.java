package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 地图货物信息缩略信息响应
 */
public class MapGoodsSummaryRsp extends BaseResponse {

    /**
     * {
     * status:0,
     * message:"获取成功",
     * data:{
     * "startAddress": "起始诞生地",
     * "type": "货物类型",
     * "weight": "重量(吨)",
     * "img": "远程图片url",
     * "imgSmall": "缩略图url",
     * “sendTime”: 发运时间
     * }
     * }
     */


    public Data data;

    /**
     * weight is text in tons and sendTime a numeric timestamp. Parse weight before doing any
     * arithmetic.
     */
    public static class Data {
        public String startAddress;
        public String type;
        public String weight;
        public String imgSmall;
        public long sendTime;
    }
}
