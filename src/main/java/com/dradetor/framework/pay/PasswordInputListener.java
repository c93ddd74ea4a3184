package com.dradetor.framework.pay;

import com.dradetor.framework.bean.BankCardInfo;

/**
 * 输入支付密码完成
 */
public interface PasswordInputListener {

    /**
     * @param password 支付密码（已加密）
     * @param card     支付使用的银行卡，可为null
     */
    void onPasswordInput(String password, BankCardInfo card);
}
