/*
 * Response carrying a single evaluation, reusing BrokerInfoRsp.BrokerInfo as its item type.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class BrokerInfoEvaluateItemRsp extends BaseResponse {
	
	public Data data;
	
	public static class Data implements Serializable{
		public BrokerInfoRsp.BrokerInfo evaluate;
	}
	
}
