/*
 * A named location with its city, double coordinates and a long time recorded with the point.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class Poi implements Serializable {
	public String address;
	public String city;
	public double longitude;
	public double latitude;
	public long time; // 记录当前Poi的数据时间
}
