/*
 * A recharge response whose data holds a payOrderId string and a sendDynNumResult flag.
 */
package com.dradetor.framework.bean;

public class RechargeGetOrderIDResponseBean extends BaseResponse{

	/**
	 * sendDynNumResult : true
	 * payOrderId : 1000000000
	 */
	public Data data;
	
	public static class Data{
		public boolean sendDynNumResult;
		public String payOrderId;
	}
	
}
