package com.dradetor.framework.statistic;

import android.content.Context;

/**
 * 帐号帮助接口，由各App实现（见FrameworkApp.accountHelper）
 */
public interface AccountHelperBase {

    /**
     * Implementations are reached through FrameworkApp.accountHelper. isLogin only checks, while
     * loginValidate may also navigate.
     */
    boolean isLogin(Context context);

    /** 判断是否登录，未登录时跳转登录界面 */
    boolean loginValidate(Context context);

    long getUserId(Context context);

    String getSessionSecret(Context context);

    void storeUserId(Context context, long userId);

    void removeUserId(Context context);

    void storeUserPhone(Context context, String userPhone);

    String getUserPhone(Context context);

    void removeUserPhone(Context context);
}
