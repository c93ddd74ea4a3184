package com.dradetor.burro_driver.fit;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 获取账户支付配置
 */
public class AccountPayConfigRsp extends BaseResponse {

    public Data data;


    /**
     * brokerDeposit	Float	中介保证金	否	1.9
     * orderDeposit	Float	线上订单货主保证金	否	0.5
     * brokerBalance	Float	用户账户余额	否	1.39
     * paymentTerm	Int	还款期限（用车结束后n天）	否	15
     */
    public static class Data {
        /**
         * Primitive fields read as 0 when absent from the response; the boxed Double fields below
         * stay null instead.
         */
        public double brokerDeposit;
        public double orderDeposit;
        public double brokerBalance;
        public int paymentTerm;
        /** 最后一次订单推荐价格   */
        public Double lastRobPrice;
        public Double taxRate;
        public Double receiptCost;
    }
}
