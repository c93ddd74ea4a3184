/*
 * Response body whose data holds a list of full-truck orders as framework Order objects.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;

import java.util.List;

public class OrderListRsp2 extends BaseResponse {

    public Data data;

    public static class Data {
        public List<Order> fullTruckOrderVoList;
    }
}
