// Stand-in for the Umeng Community SDK's AbsLoginImpl (not served by any registry):
// base of the app's own account login (registered with LoginSDKManager.getInstance().addAndUse).
package com.umeng.comm.core.login;

import android.content.Context;

public abstract class AbsLoginImpl {

    public void login(Context context, LoginListener listener) {
        onLogin(context, listener);
    }

    public void logout(Context context, LoginListener listener) {
        onLogout(context, listener);
    }

    protected abstract void onLogin(Context context, LoginListener listener);

    protected void onLogout(Context context, LoginListener listener) {
        listener.onComplete(200, null);
    }
}
