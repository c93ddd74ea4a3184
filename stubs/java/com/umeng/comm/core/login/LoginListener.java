// Stand-in for the Umeng Community SDK's LoginListener (not served by any registry).
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {

    void onStart();

    void onComplete(int status, CommUser user);
}
