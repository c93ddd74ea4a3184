/*
 * Logs a driver in either by phone and password or by phone and SMS code, and validates the input
 * with ParamChecker first. Both paths share the same success steps. They record an analytics login
 * event, store the user id and the auth key and value, set the HTTP auth header, post push info,
 * broadcast login.success on EventBus and call onResponseOK. The password path also turns server
 * codes 2002 and 2003 into a dialog whose buttons post EventBus strings for the screen to act on.
 * login stores that dialog and the phone number in fields just before the request.
 */
package com.dradetor.burro_driver.model;

import android.content.Context;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.bean.SignRsp;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.ResponseHandlerFactory;
import com.dradetor.framework.model.BaseModel;
import com.dradetor.framework.utils.ParamChecker;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.UMAnalyticsUtil;
import com.dradetor.framework.view.LoginRegResultDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LoginModel extends BaseModel {


    private final int PHONE_LEN = 11;
    private final int PWD_MIN_LEN = 6;

    /**
     * Handler for SMS-code login. It is built once in the constructor and reused for every
     * quickLogin call.
     */
    JsonHttpResponseHandler<SignRsp> responseHandler;
    /**
     * Handler for password login. It reads the dialog and phone fields, so it relies on login
     * having set them first.
     */
    JsonHttpResponseHandler<SignRsp> accountPwdResponseHandler;

    /**
     * Assigned in login before the password request is sent. The password handler uses it to show
     * the 2002 and 2003 results.
     */
    private LoginRegResultDialog dialog;
    private String phone;

    public LoginModel(Context context) {
        super(context);
        responseHandler = new JsonHttpResponseHandler<SignRsp>(mContext, true) {

            @Override
            public void onSuccess(String rawJsonData, SignRsp bean) {
                if (isResultOK(bean) && bean.data != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userID", Long.toString(bean.data.userId));
                    UMAnalyticsUtil.onEvent(mContext, "login", map);
                    // The id and auth values are stored and the auth header is set before
                    // postPushInfo is called, so the push request goes out after the new
                    // credentials are in place.
                    BurroApplication.getInstance().accountHelper.storeUserId(mContext, bean.data.userId);
                    UserHelper.storeUser(bean.data.userId, bean.data.authKey, bean.data.authValue);
                    BurroHttp.setAuthHeader(bean.data.authKey, bean.data.authValue, bean.data.userId);
                    // The auth value is also kept under the session_secret preference key, in
                    // addition to the UserHelper store.
                    PrefHelper.getInstance(mContext).storePref("session_secret",
                            bean.data.authValue);

                    // send push info to server,using common response handler
                    MobileApi.postPushInfo(mContext, ResponseHandlerFactory.getCommonJsonResponseHandler(mContext, false, "post push info success"));
                    // The string event lets any EventBus subscriber react to the login.
                    // onResponseOK then notifies this model's own listener.
                    EventBus.getDefault().post("login.success");
                    onResponseOK(getRequestURI().toString());
                }
            }

        };
        accountPwdResponseHandler = new JsonHttpResponseHandler<SignRsp>(mContext, true) {

            @Override
            public void onSuccess(String rawJsonData, SignRsp bean) {
                // Codes 2002 and 2003 are checked before isResultOK, so those two results show the
                // custom dialog and never reach the success path. Any other code, or a null bean,
                // falls to the else branch.
                if (bean != null && (bean.code == 2002 || bean.code == 2003)) {
                    if (bean.code == 2002) {
                        // For 2002 the dialog says the user name or password is wrong. The
                        // positive button posts the forget-password event and the negative button
                        // posts the input-again event.
                        dialog.setDisplay("", "用户名或密码不正确", "重新输入", "忘记密码");
                        dialog.setOnButtonClickListener(new LoginRegResultDialog.OnButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                EventBus.getDefault().post("user_input_2002_forget_pwd");
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                EventBus.getDefault().post("user_input_2002_input_again");
                            }
                        });
                        dialog.show();
                    }
                    if (bean.code == 2003) {
                        // For 2003 the stored phone is shown as not yet registered. The positive
                        // button posts the free-register event and the negative button posts the
                        // input-again event.
                        dialog.setDisplay("", "手机号：" + phone + "\n尚未注册", "重新输入", "免费注册");
                        dialog.setOnButtonClickListener(new LoginRegResultDialog.OnButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                EventBus.getDefault().post("user_input_2003_free_register");
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                EventBus.getDefault().post("user_input_2003_input_again");
                            }
                        });
                        dialog.show();
                    }

                } else {
                    // Runs the same success steps as responseHandler above, so both login paths
                    // leave the same stored state and post the same events.
                    if (isResultOK(bean) && bean.data != null){
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userID", Long.toString(bean.data.userId));
                        UMAnalyticsUtil.onEvent(mContext, "login", map);
                        BurroApplication.getInstance().accountHelper.storeUserId(mContext, bean.data.userId);
                        UserHelper.storeUser(bean.data.userId, bean.data.authKey, bean.data.authValue);
                        BurroHttp.setAuthHeader(bean.data.authKey, bean.data.authValue, bean.data.userId);
                        PrefHelper.getInstance(mContext).storePref("session_secret",
                                bean.data.authValue);

                        // send push info to server,using common response handler
                        MobileApi.postPushInfo(mContext, ResponseHandlerFactory.getCommonJsonResponseHandler(mContext, false, "post push info success"));
                        EventBus.getDefault().post("login.success");
                        onResponseOK(getRequestURI().toString());
                    }
                }
            }
        };
    }

    public void login(final String phone, String password, LoginRegResultDialog dialog) {
        // Nothing is sent if ParamChecker rejects the phone or the password. The dialog and phone
        // are stored only after both checks pass.
        if (ParamChecker.checkPhoneNum(mContext, phone) && ParamChecker.checkPassword(mContext, password)) {
            this.dialog = dialog;
            this.phone = phone;
            // A null SMS code selects password login, while quickLogin passes a null password
            // instead.
            MobileApi.login(mContext, phone, password, null,
                    accountPwdResponseHandler);
        }
    }

    public void quickLogin(String phone, String smsCode) {
        if (ParamChecker.checkPhoneNum(mContext, phone) && ParamChecker.checkSmsCode(mContext, smsCode)) {
            // Uses the shared SMS-code handler, which shows no 2002 or 2003 dialog.
            MobileApi.login(mContext, phone, null, smsCode,
                    responseHandler);
        }
    }


}
