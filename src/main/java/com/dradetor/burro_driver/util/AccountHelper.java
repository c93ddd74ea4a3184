/*
 * Keeps login state in two places: a preference entry holds the user id, and a database user row,
 * fetched through UserHelper, holds the auth key and auth value. isLogin and getSessionSecret both
 * read the id from preferences and then look up that row, so storeUserId must run before either
 * can see a logged-in user. loginValidate wraps isLogin and opens the login screen when the check
 * fails. The phone number sits under its own preference key and plays no part in the login check.
 */
package com.dradetor.burro_driver.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradetor.burro_driver.activity.LoginActivity;
import com.dradetor.burro_driver.db.User;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.framework.statistic.AccountHelperBase;

/**
 * 帐号帮助类,包含帐号设置和获取等
 *
 */
public class AccountHelper implements AccountHelperBase {
    /**
     * 判断用户是否登录
     *
     * @param context
     * @return true-已登录,false-未登录
     */
    @Override
    public boolean isLogin(Context context) {
        // -1 is the default when no id is stored, which is also the state after removeUserId.
        long userId = getUserId(context);
        if (userId != -1) {
            User user = UserHelper.getUser(userId);
            // A stored id is not enough: the row must exist and both auth key and auth value must
            // be non-empty, so a row with an empty auth value counts as logged out.
            if (user != null && !TextUtils.isEmpty(user.getAuthKey())
                    && !TextUtils.isEmpty(user.getAuthValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断用户是否登录，未登录跳转登录界面
     *
     * @param context
     * @return true-已登录,false-未登录
     */
    @Override
    public boolean loginValidate(Context context) {
        boolean isLogin = isLogin(context);
        if (!isLogin) {
            // This only starts the login screen; the caller still gets false and must stop its own
            // work.
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * 获取用户id
     *
     * @param context
     * @return >=0 用户id, -1-没登录
     */
    @Override
    public long getUserId(Context context) {
        long driverId = PreferenceHelper.getInstance(context).getLong(
                PreferenceHelper.PREF_KEY_USERID, -1);
        return driverId;
    }

    /**
     * 获取用户sessionSecret
     *
     * @param context
     * @return
     */
    @Override
    public String getSessionSecret(Context context) {
        long user_id = getUserId(context);
        User user = UserHelper.getUser(user_id);
        // Returns null when UserHelper finds no row for the id.
        return user != null ? user.getAuthValue() : null;
    }

    /**
     * 存储用户id
     *
     * @param context
     * @param userId
     */
    @Override
    public void storeUserId(Context context, long userId) {
        // Negative ids are ignored, so -1 keeps meaning "not logged in", and a negative argument
        // leaves any earlier id in place.
        if (userId >= 0) {
            PreferenceHelper.getInstance(context).storePref(
                    PreferenceHelper.PREF_KEY_USERID, userId);
        }
    }

    /**
     * 清除用户id
     *
     * @param context
     */
    @Override
    public void removeUserId(Context context) {
        PreferenceHelper.getInstance(context)
                .removePref(PreferenceHelper.PREF_KEY_USERID);
    }

    /**
     * 存储用户手机号码
     *
     * @param context
     * @param userPhone
     */
    @Override
    public void storeUserPhone(Context context, String userPhone) {
        // "login_num" is a literal key, not a PreferenceHelper constant; getUserPhone and
        // removeUserPhone must use the same string.
        PreferenceHelper.getInstance(context).storePref("login_num", userPhone);
    }

    /**
     * 获取用户手机号码
     *
     * @param context
     * @return
     */
    @Override
    public String getUserPhone(Context context) {
        return PreferenceHelper.getInstance(context).getString("login_num",
                null);
    }

    /**
     * 清除用户手机号码
     *
     * @param context
     */
    @Override
    public void removeUserPhone(Context context) {
        PreferenceHelper.getInstance(context).removePref("login_num");
    }
}
