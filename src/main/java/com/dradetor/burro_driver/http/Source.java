/*
 * Defines integer codes for the driver side (0) and the goods-owner side (1).
 */
package com.dradetor.burro_driver.http;

public class Source {
	public static final int TYPE_USER_DRIVER = 0;// 司机方
	public static final int TYPE_USER_GOODS = 1;// 货主方
}
