/*
 * Response holder for an order-grab request: it extends BaseResponse and puts status integers, a
 * tips message and a float amount in data.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class RobOrderRsp extends BaseResponse{
	public Data data;
	/**
	 * Inner, non-static class, so each Data needs an enclosing RobOrderRsp instance.
	 */
	public class Data{
		public int authStatus;
		public String tips;
		public float amount;
		public int carAuth;
		public int driverLicenseAuth;
	}
}
