// Stand-in for the Umeng Community SDK's CommonUtils (not served by any registry).
package com.umeng.comm.core.utils;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;

public class CommonUtils {

    /** the logged-in community user, or an empty user (null id) when nobody is logged in */
    public static CommUser getLoginUser(Context context) {
        CommUser user = CommunityFactory.getCommSDK(context).getConfig().loginedUser;
        return user != null ? user : new CommUser();
    }
}
