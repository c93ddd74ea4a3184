/*
 * Sign-receipt record for one order: image strings in two lists, imgs and imgs300, with the add
 * and update times kept as strings.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;
import java.util.List;

public class QuerySignReceiptRsp implements Serializable {

	/**
	 * orderId : 1000000
	 * imgs : ["string"]
	 * imgs300 : ["string"]
	 */
	public String orderId;
	public List<String> imgs;
	public List<String> imgs300;
	public String addTime;
	public String updateTime;
}
