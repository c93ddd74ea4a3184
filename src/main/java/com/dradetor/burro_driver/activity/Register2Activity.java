/*
 * Runs the second registration step for the phone number passed in the "phone" extra. It shows
 * that number, collects the password, SMS code and invite code, and submits them through
 * RegisterModel, whose replies arrive in onMessageResponse. A 60-second TimeCount locks the resend
 * button from creation, and an SMS content observer can cancel it early and fill in the code. The
 * channel code is read on a worker thread and handed to ChannelHandler, which either fixes the
 * invite code or leaves it editable. A successful registration posts "login.success" and moves on
 * to CompleteInfoActivity.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.burro_driver.model.RegisterModel;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.observer.SmsContentObserver;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.TransferUpcaseMethodUtil;
import com.dradetor.framework.view.DeletableEditText;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Register2Activity extends BaseActivity implements View.OnClickListener, ResponseListener,
		TextView.OnEditorActionListener{
	
	/**
	 * Filled in and disabled by ChannelHandler when a channel code exists; otherwise the user
	 * types it, and signUp uppercases it before sending.
	 */
	private DeletableEditText inviteCodeET;
	private TextView mInviteCodeTitle;
	private DeletableEditText passwd, mSmsCodeEditText;
	private Button smsVerifyBtn;
	private CheckBox licenceCb;
	private RegisterModel registerModel;
	/**
	 * Started in onCreate and again after each successful SMS request; cancelled and nulled in
	 * onDestroy.
	 */
	private TimeCount timeCount;
	private TextView mSendPhoneTv;
	private SmsContentObserver smsObserver;
	
	/**
	 * The what value that getChannelCode's worker thread uses and ChannelHandler checks.
	 */
	private static final int MSG_GET_CHANNEL_CODE = 1;
	
	/**
	 * Created during construction on the main thread, so its messages are handled there, where
	 * touching views is allowed.
	 */
	private ChannelHandler mHandler = new ChannelHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		inviteCodeET = (DeletableEditText) findViewById(R.id.invite_code);
		mInviteCodeTitle = (TextView) findViewById(R.id.invite_code_end_title);
		passwd = (DeletableEditText) findViewById(R.id.register_pwd);
		mSmsCodeEditText = (DeletableEditText) findViewById(R.id.register_sms);
		licenceCb = (CheckBox) findViewById(R.id.is_licence_cb);
		mSendPhoneTv = (TextView) findViewById(R.id.user_register_phone);
		smsVerifyBtn = (Button ) findViewById(R.id.btn_sms_verify_2);
		smsVerifyBtn.setOnClickListener(this);
		// The number typed in the first step; it is read again from the intent for resending the
		// SMS, for signing up and for the next screen.
		String phone = getIntent().getStringExtra("phone");
		if(!TextUtils.isEmpty(phone))
			mSendPhoneTv.setText(phone);//绑定要注册的手机号
		
		// Returns at once, and the invite field is updated later, when ChannelHandler receives the
		// result.
		getChannelCode();
		
		passwd.setOnEditorActionListener(this);
		addViewClick(R.id.btn_back, R.id.btn_register, R.id.btn_login, R.id.btn_licence);
		
		// 隐藏登录按钮
		findViewById(R.id.btn_login).setVisibility(View.GONE);

		// 进行短信验证倒计时
		timeCount = new TimeCount(60000, 1000);

		// Registering this activity as listener routes the SMS and register replies to
		// onMessageResponse.
		registerModel = new RegisterModel(this);
		registerModel.addResponseListener(this);
		
		// When the observer finds a code, the wait is no longer needed, so the countdown stops,
		// the code is filled in and the button is re-enabled at once; a null code changes nothing.
		smsObserver = new SmsContentObserver(this, new Handler()) {  
	        @Override  
	        public void NotifyVerifyCode(String verfiy_code) {  
	        	if(verfiy_code != null) {  
	        		timeCount.cancel();  
                    mSmsCodeEditText.setText(verfiy_code);  
                    smsVerifyBtn.setText(getResources().getString(  
                            R.string.get_sms));  
                    smsVerifyBtn.setEnabled(true);  
                } 
	        }  
	    };
	    
	    // The true flag also reports changes under child URIs of the SMS provider, such as single
	    // messages.
	    getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver
		);
	   
	    // The first step only opens this screen after its SMS request succeeded, so a code is
	    // already on its way and the countdown starts right away.
	    smsVerifyBtn.setEnabled(false);
	    timeCount.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a channel-code message still queued, so it is not handled after the activity is
		// gone.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if(timeCount!=null){
			timeCount.cancel();
			timeCount = null;
		}
		// Pairs with the registration in onCreate; without it the observer would keep receiving
		// SMS changes after this screen closes.
		if(smsObserver!=null){
			 getContentResolver().unregisterContentObserver(smsObserver);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// When the "goods_detail" extra holds the string "start_from", the goods-detail screen
			// is told to close as well.
			if("start_from".equals(getIntent().getStringExtra("goods_detail"))){
				EventBus.getDefault().post("close.goods_detail");
			}
			Tool.hideKeyboard(this);
			finish();
			break;
		case R.id.btn_register:
			signUp();
			break;
		case R.id.btn_login:
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("start_from",  getIntent().getStringExtra("start_from"));
			intent.putExtra("phone", getIntent().getStringExtra("phone"));
			startActivity(intent);
			// RegisterActivity handles this event in onEventMainThread and finishes, so the first
			// step does not stay behind the login screen.
			EventBus.getDefault().post("close.register_step_page");//关闭注册界面
			finish();
			break;
		case R.id.btn_sms_verify_2:
			getSmsCode();
			break;
		case R.id.btn_licence:
			WebViewActivity.startActivity(mContext, "http://www.company.example/Agreement.html", true);
			break;
		}
	}

	@Override
	public void onMessageResponse(String url, int code, Object... datas) {
		// Only code 0 is acted on; any other code leaves the screen as it is.
		if (url != null && code == 0) {
			if (url.endsWith(Urls.REGISTER)) {
				LogUtil.d("RegisterActivity", "register success...");
				EventBus.getDefault().post("login.success");
				// Reports the driver location with an empty string argument right after
				// registering.
				new LocationModel(this).sendDriverLoc("");
				//添加默认常去的城市
				addDefaultCommonCity();
				
				Intent completeIntent = new Intent(mContext, CompleteInfoActivity.class);
				String phone = getIntent().getStringExtra("phone");
				completeIntent.putExtra("phone", phone);
				mContext.startActivity(completeIntent);
				finish();
			}
			// A successful resend locks the button again and restarts the 60-second wait.
			if (url.endsWith(Urls.SMS)) {
				smsVerifyBtn.setEnabled(false);
				timeCount.start();
			}
		}
	}

	// 获取验证码
	public void getSmsCode() {
		String phone = getIntent().getStringExtra("phone");
		// Sends the same type argument, 1, that the first step uses.
		registerModel.getSmsCode(phone, 1);
	}
	
	public void addDefaultCommonCity(){
		//默认添加定位城市为常去城市
		final String city = LocationHelper.getCity(getApplicationContext());
		if(!TextUtils.isEmpty(city)){
			RequestParams params = new RequestParams();
	        params.put("city", city);
	        BurroHttp.postWithParams(getApplicationContext(), Urls.getAbsHttpsUrl(Urls.ADD_MY_COMMON_WORK_CITY), params, new JsonHttpResponseHandler<BaseResponse>(getApplicationContext(), false) {
	            @Override
	            protected void onSuccess(String json, BaseResponse bean) {
	                super.onSuccess(json, bean);
	                // The city is stored locally only when the server accepted it, as a
	                // one-element list.
	                if (isResultOkWithNoToast(bean)) {
	                	List<String> cityList = new ArrayList<String>();
	                	cityList.add(city);
	                	UserDataHelper.storeCommonWorkCity(mContext, cityList);
	                } 
	            }
	
	            @Override
	            public void onFailure(String error) {
	            	// A failure is only logged; registration has already succeeded and does not
	            	// depend on this call.
	            	LogUtil.i("addCommonWorkCity Failure!!" + error);
	            }
	        });
		}
	}
	
	//提交注册
	public void signUp() {
		// Nothing is sent until the licence box is ticked; only a toast is shown.
		if (!licenceCb.isChecked()) {
			Toast.makeText(this, R.string.need_licence, Toast.LENGTH_SHORT)
					.show();
		} else {
			String phone = getIntent().getStringExtra("phone");
			String sms = mSmsCodeEditText.getText().toString();
			// The invite code is uppercased here because a transformation method only changes what
			// is displayed, not what getText returns.
			registerModel.signUp(phone, passwd.getText()
					.toString(), sms, inviteCodeET.getText().toString().toUpperCase());
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Requires a key event with ACTION_UP, so only a hardware Enter key-up with the GO action
		// submits; returning false lets the editor's default handling run as well.
		if (actionId == EditorInfo.IME_ACTION_GO && event != null && event.getAction() == KeyEvent.ACTION_UP) {
			signUp();
		}
		return false;
	}
	
	 @Override
	    public void onBackPressed() {
	        if("start_from".equals(getIntent().getStringExtra("goods_detail"))){
	            EventBus.getDefault().post("close.goods_detail");
	        }
	        super.onBackPressed();
	    }

	/**
	 * Inner non-static class, so it can update smsVerifyBtn directly.
	 */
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
			// Integer division truncates, so 45300 ms left shows as "45s".
			smsVerifyBtn.setText(millisUntilFinished / 1000 + "s");
		}

	}
	
	/**
	 * AppUtil.getChannelCode runs off the main thread, and only its result is posted to mHandler
	 * for use on the main thread.
	 */
	private void getChannelCode() {
		new Thread() {
            @Override
            public void run() {
                String channelCode = AppUtil.getChannelCode(mContext);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_GET_CHANNEL_CODE;
                msg.obj = channelCode;
                mHandler.sendMessage(msg);
            }
        }.start();
	}
	/**
	 * Static with a weak reference, so a queued message does not keep the activity alive.
	 */
	private static class ChannelHandler extends Handler { 
       	private final WeakReference<Register2Activity> mActivity;

       	public ChannelHandler(Register2Activity activity) {
       		mActivity = new WeakReference<Register2Activity>(activity);
       	}

       	@Override
       	public void handleMessage(Message msg) {
       		Register2Activity context = mActivity.get();
       		if (msg.what == MSG_GET_CHANNEL_CODE) {
       			String channelCode = (String) msg.obj;
       			// A non-empty channel code is fixed: shown uppercased, locked, greyed out, with
       			// its title label made visible.
       			if (!TextUtils.isEmpty(channelCode)) {
       				context.inviteCodeET.setText(channelCode.toUpperCase());
       				context.inviteCodeET.setEnabled(false);
       				context.inviteCodeET.setTextColor(context.getResources().getColor(R.color.black_33_alpha));
       				context.mInviteCodeTitle.setVisibility(View.VISIBLE);
       			} else {
       				// Without a channel code the field stays editable, with a hint and
       				// TransferUpcaseMethodUtil as its display transformation.
       				context.inviteCodeET.setHint(context.getString(R.string.input_invite_code));
       				context.inviteCodeET.getEdit().setTransformationMethod(new TransferUpcaseMethodUtil());
       			}
            }
       	}
 	}
}
