package com.dradetor.framework.interfaces;

import com.dradetor.framework.bean.BankCardInfo;

/**
 * 输入支付密码完成
 */
public interface OnGetInputPasswordListener {

    /**
     * @param md5Password md5后的支付密码
     * @param payCard     支付使用的银行卡，余额支付时为null
     */
    void OnGetInputPassword(String md5Password, BankCardInfo payCard);
}
