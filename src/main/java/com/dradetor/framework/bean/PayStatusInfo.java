/*
 * Payment status for one order: the success time and the channel used. useChannel is compared
 * against the string CHANNEL_ constants below, not against ints.
 */
package com.dradetor.framework.bean;

public class PayStatusInfo {

    public String orderId;
    public long successTime;


    public String useChannel;
    public static final String CHANNEL_KUAI_QIAN = "1";
    public static final String CHANNEL_WX = "3";
    public static final String CHANNEL_ALIPAY = "4";
    public static final String CHANNEL_ACCOUNT = "5";

}
