package com.dradetor.burro_driver.activity;

import android.widget.Toast;

import com.dradetor.burro_driver.util.PreferenceHelper;
import com.easemob.EMCallBack;

/**
 * 环信注册结果：成功后记住账号并登录，失败时关闭进度框并提示
 */
class RegisterCallback implements EMCallBack {

    private final XLoginActivity activity;
    private final String loginNum;

    /** 注册时使用的密码，由 RegisterRunnable 填入 */
    String password;

    RegisterCallback(XLoginActivity activity, String loginNum) {
        this.activity = activity;
        this.loginNum = loginNum;
    }

    /**
     * May be called on the registering background thread, so the work is posted to the UI thread.
     * login_num is stored before login starts.
     */
    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PreferenceHelper.getInstance(activity).storePref("login_num", loginNum);
                activity.login2(loginNum, password);
            }
        });
    }

    /**
     * The toast is posted to the UI thread because this may run off it.
     */
    @Override
    public void onError(int code, final String message) {
        activity.dismissProgressDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "注册失败: " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
