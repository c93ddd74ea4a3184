/*
 * Transfer response whose data returns both the payment order id and the order id.
 */
package com.dradetor.framework.bean;

public class CardTransfer1ResultBean extends BaseResponse {

    public PayResult data;

    public static class PayResult {
        public String payOrderId;//交易单ID
        public String orderId;//订单Id
    }
}
