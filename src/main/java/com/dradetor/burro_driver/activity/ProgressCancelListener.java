package com.dradetor.burro_driver.activity;

import android.content.DialogInterface;

/**
 * 取消进度框时结束登录状态
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {

    private final XLoginActivity activity;

    ProgressCancelListener(XLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears only the flag, so a new login can start after the user cancels.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.isLoggingIn = false;
    }
}
