package com.dradetor.framework.bean;

import java.io.Serializable;

/**
 * 经纪人bean
 */
public class Broker implements Serializable {
	/** 经纪人id */
	public long brokerId;
	/** 经纪人名字 */
	public String brokerName;
	/** 经纪人电话 */
	public String brokerPhone;
	/** 订单id */
	public long robOrderId;
	/** 经纪人头像 */
	public String img;
	/** 经纪人头像小图 */
	public String imgSmall;
	/** 结算方式：0（不限）,1（装货清）,2（交货清）, 3（月结） */
	public int settleType;
	/**
	 * 是否是金牌经纪人：0非金牌，1金牌,-1未知
	 */
	public int goldFlag = -1;
	/**
	 * 星级评分：1至5,-1未知
	 */
	public int grade = -1;
}
