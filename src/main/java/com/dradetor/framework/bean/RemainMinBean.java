/*
 * A response whose data carries two ints, remain and kpq.
 */
package com.dradetor.framework.bean;

public class RemainMinBean extends BaseResponse {
	public Data data;

	public class Data {
		public int remain;
		public int kpq;
	}
}
