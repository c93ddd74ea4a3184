/*
 * Wraps a payment-status lookup; data holds one PayStatusInfo.
 */
package com.dradetor.framework.bean;

public class OrderPayStatusRsp extends BaseResponse {

    public PayStatusInfo data;
}
