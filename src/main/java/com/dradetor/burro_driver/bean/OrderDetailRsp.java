package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Evaluation;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.OrderTrack;
import com.dradetor.framework.bean.Owner;
import com.dradetor.framework.bean.QuerySignReceiptRsp;

/**
 * 订单详情请求响应类
 */
public class OrderDetailRsp extends BaseResponse {
    /**
     * {
     * status: 0,
     * message: '',
     * data: {
     * orderId: '订单Id',
     * orderTracks: [{
     * orderId: '订单id',
     * trackContent: '轨迹内容',
     * updateTime: '更新时间' // 时间戳
     * }, {
     * orderId: '订单id',
     * trackContent: '轨迹内容',
     * updateTime: '更新时间' // 时间戳
     * }]
     * order: Order, // 可能为空
     * owner: Owner, // 可能为空
     * evaluation: Evaluation, // 可能为空
     * signReceipt: QuerySignReceiptRsp // 可能为空
     * }
     * }
     */

    public Data data;

    /**
     * order, owner, evaluation and signReceipt can each be empty, so check each for null. orderId
     * sits at the top level, so it stays available even when order is null. Each track carries its
     * own updateTime timestamp.
     */
    public static class Data {
        /**
         * 订单id
         */
        public String orderId;
        /**
         * 订单信息
         */
        public Order order;
        /**
         * 货主信息
         */
        public Owner owner;
        /**
         * 评价信息
         */
        public Evaluation evaluation;
        /**
         * 签收回单
         */
        public QuerySignReceiptRsp signReceipt;
        /**
         * 订单轨迹列表
         */
        public OrderTrack[] orderTracks;
    }
}
