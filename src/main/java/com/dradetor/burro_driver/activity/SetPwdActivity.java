/*
 * Final registration step: collects a password and an invite code and submits them with the phone
 * number and SMS code passed in the intent, then moves on to profile completion. onCreate wires
 * the views and RegisterModel, then calls getChannelCode, whose background thread reports the
 * app's channel code to mHandler on the main thread. A non-empty channel code fills and locks the
 * invite field; otherwise the field stays editable and shows typed letters upper-cased.
 * RegisterModel calls back onMessageResponse, which acts only on a successful register URL.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.burro_driver.model.RegisterModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.TransferUpcaseMethodUtil;
import com.dradetor.framework.view.DeletableEditText;

import de.greenrobot.event.EventBus;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener, ResponseListener, TextView.OnEditorActionListener {
    private DeletableEditText passwordET;
    private DeletableEditText inviteCodeET;
    private RegisterModel registerModel;
    /**
     * Message what code shared by the channel-code thread and mHandler.
     */
    private final int MSG_GET_CHANNEL_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        passwordET = (DeletableEditText) findViewById(R.id.password);
        passwordET.setOnEditorActionListener(this);
        inviteCodeET = (DeletableEditText) findViewById(R.id.invite_code);
        addViewClick(R.id.btn_back, R.id.btn_register);

        registerModel = new RegisterModel(this);
        registerModel.addResponseListener(this);

        getChannelCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // When started with goods_detail set to start_from, leaving this screen also posts
                // close.goods_detail on EventBus; onBackPressed does the same.
                if ("start_from".equals(getIntent().getStringExtra("goods_detail"))) {
                    EventBus.getDefault().post("close.goods_detail");
                }
                Tool.hideKeyboard(this);
                finish();
                break;
            case R.id.btn_register:
                signUp();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Code 0 is taken as success; other codes, a null URL or other URLs are ignored here.
        if (url != null && 0 == code) {
            if (url.endsWith(Urls.REGISTER)) {
                LogUtil.d("RegisterActivity", "register success...");
                EventBus.getDefault().post("login.success");

                new LocationModel(this).sendDriverLoc("");

                // after register success, go on to complete the profile
                Intent intent = new Intent(mContext, CompleteInfoActivity.class);
                // The phone number is passed on from this screen's own intent extras.
                String phone = getIntent().getStringExtra("phone");
                intent.putExtra("phone", phone);
                mContext.startActivity(intent);

                finish();
            }

        }
    }

    public void signUp() {
        String phone = getIntent().getStringExtra("phone");
        String smsCode = getIntent().getStringExtra("smsCode");
        // The invite code is upper-cased here as well, since a transformation method set on the
        // field changes only the displayed text.
        registerModel.signUp(phone, passwordET.getText().toString(), smsCode, inviteCodeET.getText().toString()
                .toUpperCase());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Submits only for IME_ACTION_GO delivered with a non-null key event in its ACTION_UP
        // phase; returning false lets the editor's default handling run too.
        if (actionId == EditorInfo.IME_ACTION_GO && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            signUp();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if ("start_from".equals(getIntent().getStringExtra("goods_detail"))) {
            EventBus.getDefault().post("close.goods_detail");
        }
        super.onBackPressed();
    }

    private void getChannelCode() {
        // AppUtil.getChannelCode runs off the main thread, and the result goes through mHandler
        // instead of touching views here.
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
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_CHANNEL_CODE) {
                String channelCode = (String) msg.obj;
                if (!TextUtils.isEmpty(channelCode)) {
                    inviteCodeET.setText(channelCode.toUpperCase());
                    // A channel code replaces manual entry: the field is disabled and dimmed.
                    inviteCodeET.setEnabled(false);
                    inviteCodeET.setTextColor(mContext.getResources().getColor(R.color.black_33_alpha));
                } else {
                    inviteCodeET.setHint(getString(R.string.input_invite_code));
                    inviteCodeET.getEdit().setTransformationMethod(new TransferUpcaseMethodUtil());
                }
            }
        }

    };

}
