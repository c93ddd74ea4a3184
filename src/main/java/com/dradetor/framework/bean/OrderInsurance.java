/*
 * Holds the insurance figures for one order's goods; the money fields are doubles in yuan, and
 * rate is a percentage.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class OrderInsurance implements Serializable{

    public String goodsName;
    public double fee;// 保险费用(单位:元)
    public double freeFee;// 保险免赔费用(单位:元)
    public double rate;// 保险费率(单位:%)
    public double insurancePrice;// 货物保险价格(单位:元)
    public double expectFee;// 保险预计赔偿金额(单位:元)
}
