/*
 * Runs the first registration step: the user enters a phone number, and tapping either the SMS
 * button or Next asks RegisterModel for a code. Only when that request succeeds does
 * onMessageResponse start the 60-second countdown and open Register2Activity with the number.
 * Pressing Enter on the keyboard opens the second step directly, without a request. The activity
 * is registered on EventBus from onCreate until onDestroy and finishes itself when the second step
 * posts "close.register_step_page".
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.RegisterModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.observer.SmsContentObserver;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.DeletableEditText;

import de.greenrobot.event.EventBus;

/**
 * 注册准备注册界面（第1步：输入手机号）
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResponseListener, TextView.OnEditorActionListener{
	/**
	 * phoneNum's text is sent with the SMS request and passed on as the "phone" extra.
	 */
	private DeletableEditText phoneNum, smsCode;
	private Button smsVerifyBtn;
	private RegisterModel registerModel;
	private TimeCount timeCount;
	private boolean firstFocus = true;
    private TextView mInviteCodeTitle;
    private SmsContentObserver smsObserver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		smsVerifyBtn = (Button) findViewById(R.id.btn_sms_verify);
		phoneNum = (DeletableEditText) findViewById(R.id.register_phone);
		smsCode = (DeletableEditText) findViewById(R.id.register_sms);
		
		phoneNum.setOnEditorActionListener(this);
		// Both fields send their GO action to onEditorAction.
		smsCode.setOnEditorActionListener(this);
		smsVerifyBtn.setOnClickListener(this);
		
		addViewClick(R.id.btn_back, R.id.btn_login_bottom, R.id.btn_next);
		
		// 隐藏登录按钮
		findViewById(R.id.btn_login).setVisibility(View.GONE);
		registerModel = new RegisterModel(this);
		registerModel.addResponseListener(this);
		timeCount = new TimeCount(60000, 1000);
		// A code found by the observer stops the countdown, fills smsCode and re-enables the
		// button.
		smsObserver = new SmsContentObserver(this, new Handler()) {  
	        @Override  
	        public void NotifyVerifyCode(String verfiy_code) {  
	        	if(verfiy_code != null) {  
	        		timeCount.cancel();  
	        		smsCode.setText(verfiy_code);  
                    smsVerifyBtn.setText(getResources().getString(  
                            R.string.get_sms));  
                    smsVerifyBtn.setEnabled(true);  
                } 
	        }  
	    };
	    
	    getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);//监听短信变化
	    // Needed so onEventMainThread receives the close event from the second step; onDestroy
	    // unregisters it.
	    EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timeCount!=null){
			timeCount.cancel();
			timeCount = null;
		}
		if(smsObserver!=null){
			 getContentResolver().unregisterContentObserver(smsObserver);
		}
        EventBus.getDefault().unregister(this);
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			if("start_from".equals(getIntent().getStringExtra("goods_detail"))){
	            EventBus.getDefault().post("close.goods_detail");
	        }
			Tool.hideKeyboard(this);
			finish();
			break;
		case R.id.btn_sms_verify:
			getSmsCode();
			break;
		// Next does not open the second step itself; that waits for the SMS request to succeed in
		// onMessageResponse.
		case R.id.btn_next:
			getSmsCode();
			break;
		case R.id.btn_login_bottom:
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("start_from", getIntent().getStringExtra("start_from"));
			// Passes the typed number on, so the login screen can show it.
			if(phoneNum.getText()!=null)
				intent.putExtra("phone", phoneNum.getText().toString());
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onMessageResponse(String url, int code, Object... datas) {
		if (url != null && code == 0) {
			// On success the button is locked, the countdown starts and step two opens; a failed
			// request leaves the user on this screen.
			if (url.endsWith(Urls.SMS)) {
				smsVerifyBtn.setEnabled(false);
				timeCount.start();
				nextStep();
			}
		}
	}

	// 获取验证码
	public void getSmsCode() {
		registerModel.getSmsCode(phoneNum.getText().toString(), 1);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Needs a non-null key event with ACTION_UP, so an action without a key event is ignored;
		// this path opens step two without requesting a code.
		if (actionId == EditorInfo.IME_ACTION_GO && event != null && event.getAction() == KeyEvent.ACTION_UP) {
			//带事件判断是keyboard为normal的回车键，不带以state回车键。
			nextStep();
		}
		return false;
	}
	
	private void nextStep(){
		Intent intent = new Intent(mContext, Register2Activity.class);
		intent.putExtra("phone", phoneNum.getText().toString());
		startActivity(intent);
	}
	
	@Override
    public void onBackPressed() {
        if("start_from".equals(getIntent().getStringExtra("goods_detail"))){
            EventBus.getDefault().post("close.goods_detail");
        }
        super.onBackPressed();
    }
	
	/**
	 * EventBus calls this on the main thread for each posted String; only the close action
	 * finishes this screen.
	 */
	public void onEventMainThread(String action) {
        if ("close.register_step_page".equals(action)) {
            finish();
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
			// For example, 30900 ms left shows as "30s".
			smsVerifyBtn.setText(millisUntilFinished / 1000 + "s");
		}

	}

}
