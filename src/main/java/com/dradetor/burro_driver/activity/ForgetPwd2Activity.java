/*
 * Runs the second step of a password reset for the phone number passed in the "phone" extra. The
 * user enters an SMS code and a new password; after the phone, code and password checks pass, they
 * go to the server, and success opens the login screen. The SMS button is locked behind a
 * 60-second TimeCount that starts as soon as the screen opens. A resend through RegisterModel
 * restarts the countdown when onMessageResponse sees the SMS reply. An SmsContentObserver fills in
 * the code from incoming messages and unlocks the button early. onDestroy stops the timer and
 * unregisters the observer.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.RegisterModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.observer.SmsContentObserver;
import com.dradetor.framework.utils.ParamChecker;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.DeletableEditText;

public class ForgetPwd2Activity extends BaseActivity implements OnClickListener,
		OnEditorActionListener, ResponseListener {
	private DeletableEditText passwd;
	private RegisterModel registerModel;
	private TimeCount timeCount;
	private Button smsVerifyBtn;
	private SmsContentObserver smsObserver;
	private DeletableEditText mSmsCodeET;
	private String mUserPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password2);
		passwd = (DeletableEditText) findViewById(R.id.register_pwd);
		passwd.setOnEditorActionListener(this);

		mSmsCodeET = (DeletableEditText) findViewById(R.id.register_sms);
		smsVerifyBtn = (Button) findViewById(R.id.btn_sms_verify);
		smsVerifyBtn.setOnClickListener(this);

		addViewClick(R.id.btn_back, R.id.btn_forget_pwd);
		mUserPhone = getIntent().getStringExtra("phone");
		registerModel = new RegisterModel(this);
		registerModel.addResponseListener(this);
		// 60000 ms in total with 1000 ms ticks; each tick shows the remaining whole seconds, so
		// 45500 ms left shows "45s".
		timeCount = new TimeCount(60000, 1000);

		//SMS auto read
		smsObserver = new SmsContentObserver(this, new Handler()) {
			@Override
			public void NotifyVerifyCode(String verfiy_code) {
				if (verfiy_code != null ) {
					timeCount.cancel();

					mSmsCodeET.setText(verfiy_code);
					smsVerifyBtn.setText(getResources().getString(R.string.get_sms));//重新设置按钮文字
					smsVerifyBtn.setEnabled(true);
				}

			}
		};

		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);

		// The button starts disabled with the countdown running, and is unlocked only by
		// TimeCount.onFinish or by a code read from SMS.
		smsVerifyBtn.setEnabled(false);
		timeCount.start();//Trigger count down timer
	}

	public void getSmsCode() {

		// No request is sent when the screen was opened without a phone number.
		if (!TextUtils.isEmpty(mUserPhone)) {

			registerModel.getSmsCode(mUserPhone, 2);
		}
	}

	@Override
	public void onMessageResponse(String url, int code, Object... datas) {
		// Only a successful reply whose URL ends with the SMS path restarts the countdown; every
		// other reply is ignored here.
		if (url != null && code == 0) {
			if (url.endsWith(Urls.SMS)) {
				smsVerifyBtn.setEnabled(false);//Disable send button
				timeCount.start();//Trigger count down timer
			}
		}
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

		case R.id.btn_forget_pwd:
			forgetPwd();
			break;
		}
	}

	private void forgetPwd() {
		String phone = getIntent().getStringExtra("phone");
		String smsCodeNumber = mSmsCodeET.getText().toString();
		// The checks short-circuit in order, phone, then SMS code, then password, so only the
		// first failing check is reported.
		if (ParamChecker.checkPhoneNum(mContext, phone)&&
				ParamChecker.checkSmsCode(mContext, smsCodeNumber)
				&& ParamChecker.checkPassword(mContext, passwd.getText().toString())
				) {
			MobileApi.forgetPwd(mContext, phone, smsCodeNumber,
					passwd.getText().toString(),
					new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
						@Override
						public void onSuccess(String json, BaseResponse bean) {
							// Only a result the base handler accepts shows the server message and
							// moves to login; other results leave the user on this screen.
							if (isResultOK(bean)) {
								Toast.makeText(mContext, bean.message,
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(mContext, LoginActivity.class));
								finish();
							}
						}
					});
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			// Submits only on a non-null ACTION_UP event; returning false lets the editor's
			// default handling continue.
			if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
				forgetPwd();
			}
		}
		return false;
	}


	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			smsVerifyBtn.setText(getResources().getString(R.string.resend_sms));
			smsVerifyBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			smsVerifyBtn.setText(millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		if(timeCount!=null){
			timeCount.cancel();
			timeCount = null;

		}
		// The observer is registered in onCreate and has to be removed here, or the content
		// resolver would keep calling into this destroyed activity.
		if(smsObserver!=null){
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}
}
