/*
 * Withdrawal result response: data wraps one WithDrawleSuccessBean under the withdraw key.
 */
package com.dradetor.framework.bean;

public class WithDrawelResultBean extends BaseResponse{

    /**
     * withdraw : {"cashAmount":30000,"sn":"","bankId":"",
     * "fee":500,"progress":"2","bankHoldName":"","info":""}
     */
	public Data data;

    public static class Data {
        public WithDrawleSuccessBean withdraw;
    }

}
