/*
 * Registers a new driver account and requests SMS verification codes, validating input with
 * ParamChecker before any network call. A successful sign-up stores the same credentials a login
 * does: the user id, the auth key and value, and session_secret. It also sets the HTTP auth
 * header, posts push info and calls onResponseOK keyed by the request URI. getSmsCode passes the
 * server's exists flag through onResponseOkWithData, so the caller receives that flag along with
 * the success.
 */
package com.dradetor.burro_driver.model;

import android.content.Context;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.SignRsp;
import com.dradetor.burro_driver.bean.SmsCodeRsp;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.ResponseHandlerFactory;
import com.dradetor.framework.model.BaseModel;
import com.dradetor.framework.utils.ParamChecker;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.UMAnalyticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RegisterModel extends BaseModel {

    private final int PHONE_LEN = 11;
    private final int PWD_MIN_LEN = 6;

    public RegisterModel(Context context) {
        super(context);
    }

    /**
     * The invite code is not checked and is passed through as given. The phone, password and SMS
     * code must all pass ParamChecker, or no request is sent.
     */
    public void signUp(String phone_num, String pwd, String sms_code, String inviteCode) {


        if (ParamChecker.checkPhoneNum(mContext,phone_num) && ParamChecker.checkPassword(mContext, pwd) && ParamChecker.checkSmsCode(mContext, sms_code) ) {
            MobileApi.register(
                    mContext,
                    phone_num,
                    pwd,
                    sms_code,
                    inviteCode,
                    new JsonHttpResponseHandler<SignRsp>(mContext, true) {

                        @Override
                        public void onSuccess(String rawJsonData, SignRsp bean) {
                            // A null bean gives a register-failed toast. A non-null bean that
                            // isResultOK rejects, or one with no data, produces no callback here.
                            if (bean == null) {
                                Toast.makeText(mContext, R.string.register_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                if (isResultOK(bean) && bean.data != null) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("userID", Long.toString(bean.data.userId));
                                    // The analytics event here is named resign, which is separate
                                    // from the login event.
                                    UMAnalyticsUtil.onEvent(mContext, "resign",
                                            map);
                                    BurroApplication.getInstance().accountHelper.storeUserId(mContext, bean.data.userId);
                                    UserHelper.storeUser(bean.data.userId, bean.data.authKey, bean.data.authValue);
                                    // The header is set before postPushInfo, so the push request
                                    // goes out after the new credentials are in place. Unlike
                                    // login, no login.success event is posted on EventBus.
                                    BurroHttp.setAuthHeader(bean.data.authKey, bean.data.authValue, bean.data.userId);
                                    PrefHelper.getInstance(mContext).storePref("session_secret",
                                            bean.data.authValue);
                                    // send push info to server,using common
                                    // response handler
                                    MobileApi.postPushInfo(
                                            mContext,
                                            ResponseHandlerFactory.getCommonJsonResponseHandler(mContext,
                                                    false, "post push info success"));

                                    onResponseOK(getRequestURI().toString());
                                }
                            }
                        }

                    });
        }
    }


    public void getSmsCode(String phone_num, int smsType) {
        if (ParamChecker.checkPhoneNum(mContext,phone_num)) {
            // Captured as a final local so the anonymous handler can add it to the analytics map.
            final String user_phone = phone_num;
            MobileApi.sendSms(mContext, phone_num, smsType,
                    new JsonHttpResponseHandler<SmsCodeRsp>(mContext, true) {

                        @Override
                        public void onSuccess(String rawJsonData, SmsCodeRsp bean) {
                            if (bean == null) {
                                Toast.makeText(mContext, R.string.sms_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                if (isResultOK(bean)) {
                                    // A long toast confirms that the code was sent, and then an
                                    // sms analytics event records the phone.
                                    Toast.makeText(mContext, R.string.sms_success, Toast.LENGTH_LONG).show();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("phone", user_phone);
                                    MobclickAgent.onEvent(mContext, "sms", map);
                                    // Missing data is reported as false rather than skipped, so
                                    // the listener always gets a flag once isResultOK passes. For
                                    // example, a null bean.data gives false.
                                    onResponseOkWithData(getRequestURI().toString(), bean.data != null ? bean.data.exists : false);
                                }
                            }
                        }
                    });
        }
    }


}
