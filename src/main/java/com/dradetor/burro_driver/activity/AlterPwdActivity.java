/*
 * Changes the signed-in user's password from a pair of old and new password fields. alterPwd is
 * reached from the finish button or from the new-password field's editor action; it checks both
 * values with ParamChecker and only then calls MobileApi.alterPwd. A successful response carries
 * fresh credentials, which are stored everywhere below before the screen closes.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.SignRsp;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ParamChecker;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.view.DeletableEditText;

public class AlterPwdActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private DeletableEditText oldPwdET;
	private DeletableEditText newPwdET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
		oldPwdET = (DeletableEditText) findViewById(R.id.old_password);
		newPwdET = (DeletableEditText) findViewById(R.id.new_password);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		newPwdET.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			alterPwd();
			break;
		}
	}

	private void alterPwd() {
		if (ParamChecker.checkOldPassword(mContext, oldPwdET.getText().toString())
				&& ParamChecker.checkNewPassword(mContext, newPwdET.getText().toString())) {
			MobileApi.alterPwd(mContext, oldPwdET.getText().toString(), newPwdET.getText().toString(),
					new JsonHttpResponseHandler<SignRsp>(mContext, true) {

						@Override
						public void onSuccess(String json, SignRsp bean) {
							// The new userId, authKey and authValue replace the ones in the
							// account helper, UserHelper, the BurroHttp auth header and the
							// "session_secret" preference, so later requests use the credentials
							// returned here. A non-OK result or missing data only shows the
							// failure toast and leaves the screen open.
							if (isResultOK(bean) && bean.data != null) {
								BurroApplication.getInstance().accountHelper.storeUserId(mContext, bean.data.userId);
								UserHelper.storeUser(bean.data.userId, bean.data.authKey, bean.data.authValue);
								BurroHttp.setAuthHeader(bean.data.authKey, bean.data.authValue, bean.data.userId);
								PrefHelper.getInstance(mContext).storePref("session_secret", bean.data.authValue);
								Toast.makeText(mContext, R.string.modify_password_success, Toast.LENGTH_LONG).show();
								AlterPwdActivity.this.finish();
							} else {
								Toast.makeText(mContext, R.string.modify_password_fail, Toast.LENGTH_SHORT).show();
							}
						}

					});
		}
	}

	/**
	 * Calls alterPwd only for the GO action when a key event is supplied and that event is the
	 * key-up. Returning false lets the field's default editor handling run as well.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 软键盘的 go 回车键
		if (actionId == EditorInfo.IME_ACTION_GO) {
			if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
				alterPwd();
			}
		}
		return false;
	}
}
