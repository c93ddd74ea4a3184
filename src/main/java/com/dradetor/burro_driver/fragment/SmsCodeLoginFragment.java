package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ForgetPwdActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.RegisterActivity;
import com.dradetor.burro_driver.activity.SetPwdActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.burro_driver.model.LoginModel;
import com.dradetor.burro_driver.model.RegisterModel;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.observer.SmsContentObserver;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.DeletableEditText;

/**
 * Phone-number login with an SMS code. When the SMS request reports the number as unregistered,
 * the login button opens SetPwdActivity with the phone number and code instead of logging in.
 */
public class SmsCodeLoginFragment extends BaseFragment implements
        ResponseListener, TextView.OnEditorActionListener {
    private DeletableEditText phoneNum;
    private DeletableEditText smsCode;
    private Button smsVerifyBtn;
    private Button loginBtn;

    private TimeCount timeCount;
    private SmsContentObserver smsObserver;
    /**
     * Starts true, so the login button calls quickLogin until an SMS response says otherwise. It
     * changes only when a successful SMS response carries datas[0].
     */
    private boolean isPhoneRegistered = true;

    private RegisterModel registerModel;

    private LoginModel loginModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smscode_login, null);
        phoneNum = (DeletableEditText) view.findViewById(R.id.login_phone);
        smsCode = (DeletableEditText) view.findViewById(R.id.login_smsCode);
        smsCode.setOnEditorActionListener(this);
        smsVerifyBtn = (Button) view.findViewById(R.id.btn_sms_verify);
        smsVerifyBtn.setOnClickListener(this);
        loginBtn = (Button) view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        addViewClick(view,R.id.forget_pwd,R.id.btn_free_register);
        showDefaultLoginNum();

        // Sixty-second resend lock that ticks once per second. The button shows the remaining
        // seconds until onFinish enables it again.
        timeCount = new TimeCount(60000, 1000);

        // When an incoming SMS yields a code, it fills the code field, stops the countdown and
        // re-enables the button at once.
        smsObserver = new SmsContentObserver(getActivity(), new Handler()) {
            @Override
            public void NotifyVerifyCode(String verfiy_code) {
                if (verfiy_code != null) {
                    timeCount.cancel();
                    smsCode.setText(verfiy_code);
                    smsVerifyBtn
                            .setText(getResources().getString(R.string.get_sms));
                    smsVerifyBtn.setEnabled(true);
                }
            }
        };

        // Watches the SMS provider and its descendants. onDestroy unregisters it.
        getActivity()
                .getContentResolver()
                .registerContentObserver(Uri.parse("content://sms/"), true,
                        smsObserver);
        return view;
    }

    /**
     * The intent's "phone" extra takes precedence over the stored "login_num". Focus moves to the
     * code field and the keyboard opens only when the stored number is used.
     */
    private void showDefaultLoginNum() {
       String phone =  getActivity().getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneNum.setText(phone);
        } else {
            String loginNum = PreferenceHelper.getInstance(mContext).getString("login_num", null);
            if (!TextUtils.isEmpty(loginNum)) {
                phoneNum.setText(loginNum);
                phoneNum.clearFocus();
                smsCode.requestEditFocus();
                // Runs 300 ms later rather than immediately, so the keyboard request comes after
                // the focus change above.
                smsCode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tool.showKeyboard(getActivity(),smsCode.getEdit());
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms_verify :
                getSmsCode();
                break;
            case R.id.btn_login :
                if (isPhoneRegistered) {
                    login();
                } else {
                    Intent it=new Intent(mContext,SetPwdActivity.class);
                    it.putExtra("phone",phoneNum.getText().toString());
                    it.putExtra("smsCode",smsCode.getText().toString());
                    startActivity(it);
                }

                break;
            case R.id.forget_pwd:
                Intent forgetIntent = new Intent(getActivity(), ForgetPwdActivity.class);
                if (phoneNum.getText() != null) {
                    forgetIntent.putExtra("phone", phoneNum.getText()
                            .toString());
                }
                startActivity(forgetIntent);
                break;
            case R.id.btn_free_register:
                Intent register = new Intent(getActivity(),RegisterActivity.class);
                startActivity(register);
                break;
        }
    }

    public void getSmsCode() {
        if (registerModel == null) {
            registerModel = new RegisterModel(mContext);
            registerModel.addResponseListener(this);
        }
        registerModel.getSmsCode(phoneNum.getText().toString(),
                3);
    }

    public void login() {
        if (loginModel == null) {
            loginModel = new LoginModel(mContext);
            loginModel.addResponseListener(this);
        }
        loginModel.quickLogin(phoneNum.getText().toString(),
                smsCode.getText().toString());
    }

    /**
     * A null url or any nonzero code is ignored. A failed SMS request therefore leaves the button
     * enabled and starts no countdown.
     */
    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        if (url == null || code != 0) {
            return;
        } else if (url.endsWith(Urls.SMS)) {
            // The countdown starts only after the server has accepted the SMS request.
            smsVerifyBtn.setEnabled(false);
            timeCount.start();
            if (datas != null && datas.length > 0) {
                // datas[0] must be a Boolean. Any other type throws ClassCastException here.
                isPhoneRegistered = (boolean) datas[0];
                if (isPhoneRegistered) {
                    LogUtil.d("用户已存在");
                } else {
                    LogUtil.d("用户不存在");
                }
            }
        } else if (url.endsWith(Urls.LOGIN)) {
            // Saving the number lets showDefaultLoginNum prefill it on the next visit.
            PreferenceHelper.getInstance(mContext).storePref("login_num", phoneNum.getText().toString());
            LogUtil.d("LoginActivity", "login success...");

            new LocationModel(getActivity()).sendDriverLoc("");

            Intent it = new Intent(getActivity(),
                    MainActivity.class);
            startActivity(it);
            getActivity().finish();
        }
    }

  @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Login fires only for a GO action with a key event, and only on key up. A null event does
        // nothing. Returning false leaves the editor's default handling in place.
        if (actionId == EditorInfo.IME_ACTION_GO && event != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                login();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        if (smsObserver != null) {
            getActivity().getContentResolver()
                    .unregisterContentObserver(smsObserver);
        }
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            smsVerifyBtn.setText(getResources().getString(R.string.resend_sms));
            smsVerifyBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms shows as "59s".
            smsVerifyBtn.setText(millisUntilFinished / 1000 + "s");
        }

    }
}
