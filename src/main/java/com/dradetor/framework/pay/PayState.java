package com.dradetor.framework.pay;

/**
 * 支付状态
 */
public enum PayState {
    Start, Paying, Success, Failed, Canceled
}
