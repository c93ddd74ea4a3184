package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.Owner;

import java.util.List;

/**
 * 历史订单列表请求响应类
 */
public class OrderListRsp extends BaseResponse {

    /**
     * {
     * status: 0,
     * message: '',
     * data: {
     * list: [{
     * order: Order, // 订单信息
     * owner: Owner, // 货主信息
     * }, {
     * order: Order, // 订单信息
     * owner: Owner, // 货主信息
     * }]
     * }
     * }
     */

    public Data data;

    /**
     * Each list element wraps its Order and Owner instead of being an Order itself.
     */
    public static class Data {
        /**
         * 订单列表
         */
        public List<OrderItem> list;
    }

    /**
     * The Owner sits beside the Order here, not inside it, even though Order has an owner field of
     * its own.
     */
    public static class OrderItem {
        /**
         * 订单信息
         */
        public Order order;
        /**
         * 货主信息
         */
        public Owner owner;
    }

}
