/*
 * Signs the app into the Easemob chat service. If a chat session already exists, onCreate only
 * dismisses the progress dialog. Otherwise it takes the stored "login_num" preference, or builds a
 * random ten-character lowercase name when none is stored, and shows a registering dialog. It then
 * runs RegisterRunnable on a new thread with a RegisterCallback. login2 marks a login in progress
 * and calls EMChatManager.login with LoginCallback. Both paths share one lazily created
 * ProgressDialog.
 */
package com.dradetor.burro_driver.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.activity.BaseActivity;

import java.security.SecureRandom;
import java.util.Random;

public class XLoginActivity extends BaseActivity {

    boolean isLoggingIn;
    ProgressDialog progressDialog;

    /**
     * Builds the dialog on first use only and reuses it after that. Touching outside cannot cancel
     * it, and a back-press cancel goes to ProgressCancelListener.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
        return progressDialog;
    }

    final void dismissProgressDialog() {
        // Posts the dismissal to the UI thread, so it can be called from background callbacks.
        runOnUiThread(new UiDismissRunnable(this));
    }

    /**
     * Returns the value it just stored, so a callback can clear the flag inside an expression.
     */
    static boolean clearLoggingIn(XLoginActivity activity) {
        activity.isLoggingIn = false;
        return false;
    }

    public final void login2(final String login_num, final String login_pwd2) {
        isLoggingIn = true;
        progressDialog = getProgressDialog();
        progressDialog.setMessage("正在获取联系人信息");
        // Avoids calling show again when the dialog is already on screen.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        EMChatManager.getInstance().login(login_num, login_pwd2, new LoginCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EMChat.getInstance().isLoggedIn()) {
            dismissProgressDialog();
        } else {
            PreferenceHelper prefs = PreferenceHelper.getInstance(context);
            String loginNum = prefs.getString("login_num", (String) null);
            if (TextUtils.isEmpty(loginNum)) {
                // Build a random 10-character login name of letters and digits
                Random random = new SecureRandom();
                String generated = "";
                for (int i = 0; i < 10; i++) {
                    String type;
                    // Each of the ten steps picks a letter or a digit with equal chance. A letter
                    // picks base 65 ('A') or 97 ('a') and adds 0 to 25, so base 65 plus 2 gives
                    // 'C'.
                    if (random.nextInt(2) % 2 == 0) {
                        type = "char";
                    } else {
                        type = "num";
                    }
                    if ("char".equalsIgnoreCase(type)) {
                        int base;
                        if (random.nextInt(2) % 2 == 0) {
                            base = 65;
                        } else {
                            base = 97;
                        }
                        type = generated + (char) (base + random.nextInt(26));
                    } else {
                        // type can only be "num" here, so one digit from 0 to 9 is appended.
                        type = "num".equalsIgnoreCase(type) ? generated + String.valueOf(random.nextInt(10)) : generated;
                    }
                    generated = type;
                }
                // Lowercasing turns uppercase picks into lowercase, so 'C' becomes 'c' and the
                // name holds only lowercase letters and digits.
                loginNum = generated.toLowerCase();
            }
            progressDialog = getProgressDialog();
            progressDialog.setMessage("正在注册");
            progressDialog.show();
            RegisterCallback registerCallback = new RegisterCallback(this, loginNum);
            // Registration runs on a new thread, away from the main thread, and the callback holds
            // the same login name.
            new Thread(new RegisterRunnable(this, loginNum, "PASSWORD_PLACEHOLDER", registerCallback)).start();
        }
    }
}
