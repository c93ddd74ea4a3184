// Stand-in for the legacy EaseMob 2.x SDK's EMChatManager (not served by any registry). The 2.x and 3.x APIs are the
// same service, so account creation and login go to the Hyphenate stand-in (com.hyphenate.chat.EMClient).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Registers an account (blocking). */
    public void createAccountOnServer(String username, String password) throws EaseMobException {
        try {
            EMClient.getInstance().createAccount(username, password);
        } catch (HyphenateException e) {
            throw new EaseMobException(e.getErrorCode(), e.getMessage());
        }
    }

    public void login(String username, String password, final EMCallBack callback) {
        EMClient.getInstance().login(username, password, new com.hyphenate.EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
