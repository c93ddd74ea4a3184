/*
 * Response whose data returns the cash order id for a recharge or withdrawal.
 */
package com.dradetor.framework.bean;

public class CardPay1ResultBean extends BaseResponse {

    public PayResult data;

    public static class PayResult {
        public String cashOrderId;//充值提现订单id
    }
}
