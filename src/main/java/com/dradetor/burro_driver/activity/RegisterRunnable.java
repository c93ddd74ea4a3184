package com.dradetor.burro_driver.activity;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 在后台线程注册环信账号（账号已存在时直接登录）
 */
class RegisterRunnable implements Runnable {

    /** 环信：用户已存在 */
    private static final int USER_ALREADY_EXIST = 203;

    private final XLoginActivity activity;
    private final String loginNum;
    private final String password;
    private final RegisterCallback callback;

    RegisterRunnable(XLoginActivity activity, String loginNum, String password, RegisterCallback callback) {
        this.activity = activity;
        this.loginNum = loginNum;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Set before account creation, so either success path finds the password on the callback.
        callback.password = password;
        try {
            EMChatManager.getInstance().createAccountOnServer(loginNum, password);
            callback.onSuccess();
        } catch (EaseMobException e) {
            // An existing account is treated as success, so the flow goes on to log in with the
            // same number and password.
            if (e.getErrorCode() == USER_ALREADY_EXIST) {
                callback.onSuccess();
            } else {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
        }
    }
}
