package com.dradetor.framework.interfaces;

import com.dradetor.framework.bean.WithDrawleSuccessBean;

/**
 * 提现成功，跳转到结果页
 */
public interface OnNeesGotoWithDrawelSuccessListener {

    void onNeesGotoWithDrawelSuccess(WithDrawleSuccessBean bean);
}
