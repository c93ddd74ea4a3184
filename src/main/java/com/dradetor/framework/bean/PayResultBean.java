/*
 * A payment-result response whose data answers whether the payment succeeded.
 */
package com.dradetor.framework.bean;

public class PayResultBean extends BaseResponse {

    public PayResult data;
    public static class PayResult{
        public int payResult;

        /**
         * Only the value 3 yields true; the int default of 0 yields false.
         */
        public boolean isPaySuccess() {
            return payResult == 3;
        }
    }
}
