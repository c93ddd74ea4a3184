/*
 * Logs into the community SDK with the app's own account: after accountHelper validates the login,
 * it builds a CommUser from the app user id, stored name and icon with fixed profile values and
 * reports it with code 200.
 */
package com.dradetor.burro_driver.umengcomm;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.utils.LogUtil;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

public class BurroLoginImpl extends AbsLoginImpl {

    @Override
    protected void onLogin(Context context, LoginListener listener) {
        // When validation fails, the listener is never called.
        if(BurroApplication.getInstance().accountHelper.loginValidate(context)){
            long id = BurroApplication.getInstance().accountHelper.getUserId(context);
            // The numeric id becomes its decimal string, so 1024 becomes "1024".
            CommUser loginedUser = new CommUser(id + "");

            LogUtil.i("***************************************** app user id = "+id);

            String name = UserDataHelper.getUserRealName(context);
            String iconUrl = UserDataHelper.getUserIcon(context);
            // A null or empty name is replaced with a fixed prompt text; the icon URL is passed on
            // as read, even when empty.
            if(!TextUtils.isEmpty(name)){
                loginedUser.name = name;
            }
            else{
                loginedUser.name = "请设置昵称";
            }
            loginedUser.source = Source.SELF_ACCOUNT;
            loginedUser.gender = CommUser.Gender.MALE;
            loginedUser.level = 10;
            loginedUser.score = 100;
            loginedUser.iconUrl = iconUrl;
            LogUtil.i("调用登录实现 name = "+name);
            listener.onComplete(200, loginedUser);

        }

    }
}
