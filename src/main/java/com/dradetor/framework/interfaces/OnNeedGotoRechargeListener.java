package com.dradetor.framework.interfaces;

import com.dradetor.framework.bean.BankCardInfo;

/**
 * 需要跳转到充值页
 */
public interface OnNeedGotoRechargeListener {

    void needGotoRecharge(String md5Password, BankCardInfo payCard);
}
