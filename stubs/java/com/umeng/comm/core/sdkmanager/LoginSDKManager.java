// Stand-in for the Umeng Community SDK's LoginSDKManager (not served by any registry):
// holds the app's account login implementation (e.g. BurroLoginImpl).
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.login.AbsLoginImpl;

public class LoginSDKManager {

    private static final LoginSDKManager INSTANCE = new LoginSDKManager();

    private AbsLoginImpl mCurrentSDK;

    public static LoginSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(AbsLoginImpl impl) {
        mCurrentSDK = impl;
    }

    /** the registered login, or null when the app registered none */
    public AbsLoginImpl getCurrentSDK() {
        return mCurrentSDK;
    }
}
