/*
 * Response wrapper listing goods points, each a latitude, a longitude and an order id.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

/**
 * 获取地图货源列表解析类
 */
public class MapGoodsListRsp extends BaseResponse {

    /**
     * {
     * status:0,
     * message:"获取成功",
     * data:{
     * list:["列表元素详见下面"]
     * }
     * }
     * <p/>
     * 返回的list列表元素:
     * {
     * latitude:22.444,
     * longitude:222.11,
     * orderId:"7474940983075"
     * }
     */

    public Data data;

    /**
     * Coordinates are primitive and read 0.0 when absent. orderId is a String, so long ids keep
     * every digit.
     */
    public static class GoodsPoi {
        public double latitude;
        public double longitude;
        public String orderId;
    }

    public static class Data {
        public List<GoodsPoi> list;
    }
}
