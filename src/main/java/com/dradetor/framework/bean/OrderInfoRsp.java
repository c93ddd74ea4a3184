/*
 * Models an order-detail response. Its data carries one OrderInfo, which bundles the settlement,
 * order, broker, driver, owner, cancellation, extension and sign-receipt parts as separate beans.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

/**
 * 订单详情requestData实体类
 */
public class OrderInfoRsp extends BaseResponse {
    public OrderInfo data;

    public static class OrderInfo implements Serializable {
        public Settlement settlement;
        public Order order;
        public Broker brokerInfo;
        public Driver driverInfo;
        public Owner ownerInfo;
        public OrderCanceledInfo orderCancel;
        public OrderExtend orderExtend;
        public QuerySignReceiptRsp signReceipt;
    }

    public static class OrderExtend implements Serializable{
        public String receiptCode;
    }

    /**
     * Settlement state comes as a numeric statusValue and its display statusName, with a flag for
     * whether applying is enabled.
     */
    public static class Settlement implements Serializable {
        public boolean applyEnable;
        public int statusValue;
        public String statusName;
        public String paymentDays;
    }
}
