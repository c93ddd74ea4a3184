package com.dradetor.framework.pay;

/**
 * 支付状态变化和支付页面关闭
 */
public interface PayStateListener {

    void onPayStateChanged(PayState state);

    void onClose();
}
