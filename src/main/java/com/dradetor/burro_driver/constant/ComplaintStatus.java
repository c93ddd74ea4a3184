/*
 * Integer codes for complaint handling states: 0, 1 and 2.
 */
package com.dradetor.burro_driver.constant;

/**
 * Being static final ints, these values are copied into callers when compiled, so changing one
 * needs every user rebuilt.
 */
public class ComplaintStatus {

	public static final int UNTREATED = 0;// 待处理
	public static final int ACCEPT = 1;// 同意
	public static final int REJECT = 2;// 驳回

}
