package com.dradetor.framework.interfaces;

import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.fragment.VerifyCodeFragment;

/**
 * 绑卡流程中各步骤的跳转，由绑卡页面实现
 */
public interface OnBindBankCardListener {

    void gotoGetPassword(BankCardInfo bankCardInfo);

    void gotoGetVerifyCode(VerifyCodeFragment.BindType bindType, BankCardInfo cardInfo, double cash, String payOrderId);

    void gotoInputBankCardInfo(BankCardInfo bankCardInfo);

    void gotoCheckBankCardInfo(VerifyCodeFragment.BindType type);
}
