/*
 * Plain record of one evaluation: ids for the driver, waybill, order and evaluator, a star value,
 * the text and timestamps.
 */
package com.dradetor.framework.bean;

public class Evaluation {

	public long id;
	public long driverId;
	public long waybillId; //运单id
	public String orderId; //订单id
	public int star;
	public String detail;
	public String ownerName; //评价人
	public long ownerId;
	public long createTime;
	public long updateTime;
	
}
