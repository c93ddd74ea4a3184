package com.dradetor.framework.interfaces;

/**
 * 需要先设置支付密码
 */
public interface OnNeedGotoSetPayPasswordListener {

    void needGotoSetPayPassword();
}
