package com.dradetor.burro_driver.activity;

import android.widget.Toast;

import com.easemob.EMCallBack;

/**
 * 环信登录结果：关闭进度框并结束登录状态，失败时提示
 */
class LoginCallback implements EMCallBack {

    private final XLoginActivity activity;

    LoginCallback(XLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the logging-in state so another login attempt can start.
     */
    @Override
    public void onSuccess() {
        activity.dismissProgressDialog();
        XLoginActivity.clearLoggingIn(activity);
    }

    /**
     * The logging-in state is cleared as on success. The toast is posted to the UI thread.
     */
    @Override
    public void onError(int code, final String message) {
        activity.dismissProgressDialog();
        XLoginActivity.clearLoggingIn(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "登录失败: " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
