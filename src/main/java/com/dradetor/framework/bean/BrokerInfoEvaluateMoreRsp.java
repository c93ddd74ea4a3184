/*
 * Response carrying a list of further evaluations, each a BrokerInfoRsp.BrokerInfo, held in an
 * ArrayList.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BrokerInfoEvaluateMoreRsp extends BaseResponse {

	public Data data;
	
	public static class Data implements Serializable{
		public ArrayList<BrokerInfoRsp.BrokerInfo> evaluates;
	}
}
