/*
 * Response holder for a payment order: it extends BaseResponse and carries its payload in data,
 * whose one field is a payOrderId string.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class PayOrderBean extends BaseResponse{

	public PayOrderData data;

	/**
	 * PayOrderData is an inner, non-static class, so every instance is tied to an enclosing
	 * PayOrderBean and cannot be created on its own.
	 */
	public class PayOrderData {
		public String payOrderId;
	}

}
