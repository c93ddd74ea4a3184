package com.dradetor.framework.interfaces;

/**
 * 需要先绑定银行卡
 */
public interface OnNeedBindCardListener {

    void onNeedBindCard();
}
