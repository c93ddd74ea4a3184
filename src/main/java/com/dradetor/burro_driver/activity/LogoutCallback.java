package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.utils.PrefHelper;

import de.greenrobot.event.EventBus;

/**
 * 设置页退出登录：清除登录信息并通知各页面
 */
class LogoutCallback extends AbstractResponseHandler {

    private final SettingActivity activity;

    LogoutCallback(SettingActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    /**
     * Auth header, user id and session secret are all cleared before "logout.success" is posted,
     * so subscribers already see a logged-out state. RESULT_OK tells the calling page that the
     * login state changed.
     */
    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        BurroHttp.setAuthHeader(null, null, -1L);
        BurroApplication.getInstance().accountHelper.removeUserId(activity);
        PrefHelper.getInstance(activity).removePref("session_secret");
        EventBus.getDefault().post("logout.success");
        activity.logoutView.setVisibility(View.GONE);
        activity.setResult(Activity.RESULT_OK);
    }
}
