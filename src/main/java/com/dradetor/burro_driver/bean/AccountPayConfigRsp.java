/*
 * Response body carrying account payment settings, such as order amounts, receipt cost, payment
 * term, tax rate and broker balance and deposit figures.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class AccountPayConfigRsp extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * These boxed Double fields can be null when a value is absent, while the primitive double
         * fields default to 0.
         */
        public Double lastRobPrice;//最近一次接单金额
        public Double receiptCost;//回单费用
        public int paymentTerm;
        public Double taxRate;
        public double brokerBalance;//当前余额
        public double brokerDeposit;//当前缴纳的保证金
        public double orderDeposit;//每单保证金
    }
}
