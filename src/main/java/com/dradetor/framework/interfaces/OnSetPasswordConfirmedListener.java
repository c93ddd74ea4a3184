package com.dradetor.framework.interfaces;

import com.dradetor.framework.bean.BankCardInfo;

/**
 * 设置支付密码（两次输入一致）完成
 */
public interface OnSetPasswordConfirmedListener {

    void onSetPasswordConfirmed(String password, BankCardInfo payCard);
}
