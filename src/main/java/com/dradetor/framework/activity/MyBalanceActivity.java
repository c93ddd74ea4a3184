/*
 * Shows the account balance, with buttons for recharge and withdrawal and a title-bar link to the
 * transfer list. onResume reloads the account info through getData, and initView writes the
 * balance and remembers it in mBalance. When a later load returns a different balance, the
 * activity sets RESULT_OK so that the caller, launched through either start overload, can tell the
 * balance changed. Opening the transfer list clears mNeedFresh, so the next resume skips one
 * reload.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.MyAccountBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;

public class MyBalanceActivity extends BaseActivity {

	/**
	 * Data from the latest successful response; while it is null, the recharge and withdrawal
	 * clicks do nothing.
	 */
	private MyAccountBean.MyAccountInfo mAccountInfo;
	/** 余额的初始值 */
	private String mBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setOnOKClickListener(this);

		findViewById(R.id.btn_recharge).setOnClickListener(this);
		findViewById(R.id.btn_withdrawCash).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mNeedFresh starts true, so the first resume loads the data. It is false only after the
		// transfer list was opened; that return skips the reload and resets the flag.
		if (mNeedFresh) {
			getData();
		}else{
			mNeedFresh=true;
		}

	}

	public void getData() {

		CommonRequest.getAccountInfo(mContext,
				new JsonHttpResponseHandler<MyAccountBean>(mContext, true) {

					@Override
					protected void onSuccess(String json, MyAccountBean bean) {

						if (!isFinishing()) {
							LogUtil.d("----------account json------------ "
									+ json);
							if (isResultOK(bean)) {

								mAccountInfo = bean.data;
								initView(mAccountInfo);
							}
						}
					}

				});
		

	}

	private void initView(MyAccountBean.MyAccountInfo accountInfo) {
		// A null balance leaves both the text and mBalance unchanged.
		if (accountInfo.balance != null) {
			TextView balacnceTv = (TextView) findViewById(R.id.tv_balance);
			balacnceTv
					.setText(getString(R.string.account_balance_num_format, accountInfo.balance.toString()));
			// The first load finds mBalance empty and sets no result. If a later load changes
			// "100.00" to "150.00", the result becomes RESULT_OK. The comparison is on strings, so
			// "100.0" against "100.00" also counts as a change.
			if (!TextUtils.isEmpty(mBalance)&&!accountInfo.balance.toString().equals(mBalance)) {
				// No data intent is attached; the caller sees only the result code.
				setResult(Activity.RESULT_OK);
			}
			mBalance=accountInfo.balance.toString();
		}

	}

	/**
	 * These request codes have the same values as in MyAccountActivity.
	 */
	private static final int REQUESTCODE_WITHDRAWEL = 511;

	private static final int REQUEST_BINDCARD = 101;

	/**
	 * 我的余额的请求码
	 */
	private static final int REQUEST_MY_BALANCE = 3025;
	private boolean  mNeedFresh=true;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_commmon_titlebar_ok) {// 明细
			// Set before starting the list, so the onResume on return skips the reload.
			mNeedFresh = false;
			Intent intent = new Intent(mContext, TransferListActivity.class);
			startActivity(intent);
		} else if (id == R.id.btn_withdrawCash) {// 提现
			if (mAccountInfo != null) {

				// With a bound card, opens withdrawal with the balance, or 0 when it is null.
				// Otherwise it starts card binding under REQUEST_BINDCARD.
				if (mAccountInfo.defaultBank != null) {// 已经绑定银行卡
					WithDrawelBalanceActivity.startActivityForResult(this,
							REQUESTCODE_WITHDRAWEL, mAccountInfo.fitPwd,
							mAccountInfo.defaultBank,
							mAccountInfo.balance != null ? mAccountInfo.balance.doubleValue() : 0);
				} else {// 未绑定银行卡
					BindBankCardActivity.startActivityForBindCard(this,
							mAccountInfo.fitPwd, REQUEST_BINDCARD);
				}
			}
		} else if (id == R.id.btn_recharge) { // 充值
			// Recharge is ignored until account data has loaded; the trailing 102 is passed
			// through unchanged.
			if (mAccountInfo != null)
				AccountBalanceActivity.startAccountBalanceActivityForResult(
						this, mAccountInfo.fitPwd,
						mAccountInfo.balance != null ? mAccountInfo.balance.doubleValue() : 0,
						mAccountInfo.defaultBank, REQUEST_MY_BALANCE,
						102);
		}
	}

	/**
	 * Launches for a result so the caller can get RESULT_OK when the balance changed during the
	 * visit.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MyBalanceActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	public static void start(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), MyBalanceActivity.class);
		// Started through the fragment, so the result is delivered to the fragment's
		// onActivityResult.
		fragment.startActivityForResult(intent, requestCode);
	}
}
