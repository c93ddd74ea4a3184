/*
 * Logs in to the Umeng community SDK for the given context and reports the result to the supplied
 * listener.
 */
package com.dradetor.burro_driver.util;

import android.content.Context;

import com.dradetor.burro_driver.BurroApplication;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

public class UmengKPQLoginUtil {

    public static void doLoginUmengComm(Context mContext,LoginListener listener) {
        CommunitySDK mCommSDK = CommunityFactory.getCommSDK(mContext);
        CommUser user = new CommUser();
        long userId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
        user.name = "";
        // The numeric account id becomes a decimal string, e.g. 42 becomes "42".
        user.id = "" + userId;
        user.iconUrl = "";
        user.gender = CommUser.Gender.MALE;

        mCommSDK.login(mContext, listener);
    }

}
