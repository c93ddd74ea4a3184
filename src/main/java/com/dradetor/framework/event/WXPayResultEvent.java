/*
 * Payment result event; result is meant to be PAY_SUCCESS (1) or PAY_FAILED (2), and the
 * constructor does not check it.
 */
package com.dradetor.framework.event;

/**
 * 微信支付结果
 */
public class WXPayResultEvent {

    public int result;

    public static final int PAY_SUCCESS = 0x001;

    public static final int PAY_FAILED = 0x002;

    public WXPayResultEvent(int result) {
        this.result = result;
    }
}
