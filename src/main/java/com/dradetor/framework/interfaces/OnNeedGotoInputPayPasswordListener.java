package com.dradetor.framework.interfaces;

import com.dradetor.framework.bean.BankCardInfo;

/**
 * 需要输入支付密码（提现）
 */
public interface OnNeedGotoInputPayPasswordListener {

    void needGotoInputPayPassword(double amount, BankCardInfo bankCardInfo);
}
