/*
 * Bind-card response whose data returns the payment order id, the new card id and the card itself.
 */
package com.dradetor.framework.bean;

public class BindCardResult extends BaseResponse {

    public Data data;

    public static class Data {
        public String payOrderId;//交易单号
        public long bindBankId;//绑定银行卡的id
        public BankCardInfo bank;
    }
}
