/*
 * Starts a password reset: it takes a phone number (prefilled from the "phone" extra), asks
 * RegisterModel for an SMS code of type 2 from either the verify or the next button, and opens
 * ForgetPwd2Activity with the number once the model reports success for the Urls.SMS request.
 * TimeCount, a 60-second countdown with one-second ticks, writes the remaining seconds onto the
 * verify button and restores its label when done. An SMS content observer fills in the code field
 * when a code arrives, and onDestroy releases both the timer and the observer.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.RegisterModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.observer.SmsContentObserver;
import com.dradetor.framework.utils.ParamChecker;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.DeletableEditText;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements OnClickListener,
        ResponseListener, OnEditorActionListener{
    private DeletableEditText phoneNum;
    private DeletableEditText smsCode;
    private Button smsVerifyBtn;
    private RegisterModel registerModel;
    private TimeCount timeCount;
    private SmsContentObserver smsObserver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        phoneNum = (DeletableEditText) findViewById(R.id.register_phone);
        smsCode= (DeletableEditText) findViewById(R.id.register_sms);
        smsVerifyBtn = (Button) findViewById(R.id.btn_sms_verify);
        phoneNum.setText(getIntent().getStringExtra("phone"));
        addViewClick(R.id.btn_back, R.id.btn_sms_verify, R.id.btn_next);
        registerModel = new RegisterModel(this);
        registerModel.addResponseListener(this);
        // 60000 ms in total with a 1000 ms tick; onTick uses integer division, so 42999 ms left
        // shows as "42s".
        timeCount = new TimeCount(60000, 1000);
        smsObserver = new SmsContentObserver(this, new Handler()){
            @Override
            public void NotifyVerifyCode(String verfiy_code) {
                if(verfiy_code!=null){
                    timeCount.cancel();
                    smsCode.setText(verfiy_code);
                    smsVerifyBtn.setText(getResources().getString(R.string.get_sms));
                    smsVerifyBtn.setEnabled(true);
                }
            }
        };
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick/onFinish calls, which would otherwise touch smsVerifyBtn
        // after the activity is gone.
        if(timeCount!=null){
            timeCount.cancel();
            timeCount = null;
        }
        if(smsObserver!=null){
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Tool.hideKeyboard(this);
                finish();
                break;
                
            case R.id.btn_sms_verify:
                getSmsCode();
                break;
                
            // Next also only requests a code; moving on happens later, in onMessageResponse, when
            // the SMS request succeeds.
            case R.id.btn_next:
                getSmsCode();
                break;
        }
    }
    
    private void nextStep(){
        // If ParamChecker rejects the number, nothing is started and the user stays on this
        // screen.
        if(ParamChecker.checkPhoneNum(mContext, phoneNum.getText())){
            Intent intent = new Intent(mContext, ForgetPwd2Activity.class);
            intent.putExtra("phone", phoneNum.getText());
            startActivity(intent);
        }
    }
    
    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Only code 0 counts as success, and only the response for the Urls.SMS request leads to
        // nextStep; other responses are ignored.
        if (url != null && code == 0) {
            if (url.endsWith(Urls.SMS)) {
                nextStep();
            }
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            smsVerifyBtn.setText(getResources().getString(R.string.resend_sms));
            smsVerifyBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            smsVerifyBtn.setText(millisUntilFinished / 1000 + "s");
        }
    }

    public void getSmsCode() {
        // The number is sent without a local format check; that check runs only in nextStep.
        registerModel.getSmsCode(phoneNum.getText().toString(), 2);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a GO action with a non-null key event on key release triggers nextStep, so a single
        // press does not run it twice; returning false leaves default handling in place.
        if (actionId == EditorInfo.IME_ACTION_GO && event != null
                && event.getAction() == KeyEvent.ACTION_UP) {// 回车键
            nextStep();
        }
        return false;
    }

}
