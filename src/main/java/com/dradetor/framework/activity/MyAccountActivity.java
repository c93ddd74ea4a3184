/*
 * Shows the user's account summary: balance, bound card count and the BZJ sub-account amount. It
 * also opens screens for cards, passwords, recharge, withdrawal and transfers. Each onResume calls
 * getData, which fires two independent requests. The account response is cached in mAccountInfo
 * and drawn by setData, and the BZJ response is drawn by setBZJView. The recharge and withdrawal
 * clicks read the cache, so they do nothing until the first account response succeeds. A
 * successful BZJ release calls getData again so both views refresh.
 */
package com.dradetor.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.BZJAccountBean;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.MyAccountBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.view.TitleBarView;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	private View mLayoutChangePassword;
	private View mLayoutResetPassword;
	private TextView mTvBalance;
	private TextView mTvCardNum;

	private TextView tvAccountBzj;
	private TextView tvAccountBzjJiedong;

	/**
	 * Request code handed to WithDrawelBalanceActivity; MyBalanceActivity uses the same value.
	 */
	public static final int REQUESTCODE_WITHDRAWEL = 511;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		// 标题
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.common_titlebar1);
		titleBar.setOnBackClickListener(this);
		titleBar.setTitle(getString(R.string.title_my_account));

		findViewById(R.id.layout_myaccount).setOnClickListener(this);
		findViewById(R.id.layout_mybank).setOnClickListener(this);
		findViewById(R.id.layout_realauth).setOnClickListener(this);
		findViewById(R.id.btn_myAccount_recharge).setOnClickListener(this);
		findViewById(R.id.btn_myAccount_withdrawals).setOnClickListener(this);
		findViewById(R.id.layout_transfer_list).setOnClickListener(this);

		// The password entries become visible and clickable only in setData, once the account
		// reports a pay password is set.
		mLayoutChangePassword = findViewById(R.id.layout_change_password);
		mLayoutResetPassword = findViewById(R.id.layout_reset_password);

		mTvBalance = (TextView) findViewById(R.id.tv_account_balance);
		mTvCardNum = (TextView) findViewById(R.id.tv_card_num);
		tvAccountBzj = (TextView) findViewById(R.id.tv_account_bzj);
		tvAccountBzjJiedong = (TextView) findViewById(R.id.tv_account_bzj_jiedong);
		// Its click handler parses the amount from tvAccountBzj's current text, not from a cached
		// bean.
		tvAccountBzjJiedong.setOnClickListener(this);

	}

	/**
	 * The two requests are not chained, so their responses may arrive in either order. Each
	 * callback checks isFinishing, so a response that arrives after the screen closes does not
	 * touch its views.
	 */
	public void getData() {
		CommonRequest.getAccountInfo(mContext,
				new JsonHttpResponseHandler<MyAccountBean>(mContext, true) {

					@Override
					protected void onSuccess(String json, MyAccountBean bean) {

						if (!isFinishing()) {
							LogUtil.d("----------account json------------ "
									+ json);
							if (isResultOK(bean)) {
								// Cached for the click handlers and onActivityResult; the account
								// views are redrawn only from this response.
								mAccountInfo = bean;
								setData(mAccountInfo);
							}
						}
					}

				});
		// Sends the current user id from the app's account helper along with the value 1.
		CommonRequest.getBZJAccountInfo(mContext,
				FrameworkApp.getInstance().accountHelper.getUserId(mContext),
				1, new JsonHttpResponseHandler<BZJAccountBean>(mContext, true) {

					@Override
					protected void onSuccess(String json, BZJAccountBean bean) {

						if (!isFinishing()) {
							LogUtil.d("----------account json------------ "
									+ json);
							if (isResultOK(bean)) {
								LogUtil.i("**************** B J Z = " + json);
								setBZJView(bean);

							}
						}
					}

				});

	}

	/**
	 * Null until the first successful account response.
	 */
	private MyAccountBean mAccountInfo;

	public void setData(MyAccountBean accountInfo) {

		// A null bean or null data leaves every view as it was.
		if (accountInfo == null || accountInfo.data == null) {
			return;
		}
		// This block only shows the password entries; nothing here hides them again.
		if (accountInfo.data.fitPwd) {// 设置过支付密码
			mLayoutChangePassword.setVisibility(View.VISIBLE);
			mLayoutChangePassword.setOnClickListener(this);
			mLayoutResetPassword.setVisibility(View.VISIBLE);
			mLayoutResetPassword.setOnClickListener(this);
		}

		if (accountInfo.data.balance != null) {
			mTvBalance.setText(accountInfo.data.balance.toString());
		}
		// For example, bankSize 2 shows as "2 张".
		mTvCardNum.setText((accountInfo.data.bankSize + " 张"));

		// The remind view is shown only when no card is bound.
		if (accountInfo.data.bankSize > 0) {
			findViewById(R.id.remind).setVisibility(View.GONE);
		} else {
			findViewById(R.id.remind).setVisibility(View.VISIBLE);
		}

		// Persists the response's support and agreement values under the preference keys
		// pay_support_bank and pay_service.
		PrefHelper.getInstance(mContext).storePref("pay_support_bank",
				accountInfo.data.support);
		PrefHelper.getInstance(mContext).storePref("pay_service",
				accountInfo.data.agreement);
	}

	public void setBZJView(BZJAccountBean bean) {
		// The amount text changes only when the whole chain down to amount is non-null; otherwise
		// the previous text stays.
		if (bean != null && bean.data != null && bean.data.accountSub != null
				&& bean.data.accountSub.amount != null) {
			tvAccountBzj.setText(bean.data.accountSub.amount.toString());

		}
	

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_commmon_titlebar_back) {
			finish();
		} else if (id == R.id.layout_mybank) {
			addAction(PayActions.GOTO_MYCARD);
			Intent myBankCardIntent = new Intent(this, MyBankCardActivity.class);
			// The pay-password flag is added only once account data has loaded; before that the
			// extra is absent.
			if (mAccountInfo != null && mAccountInfo.data != null) {
				myBankCardIntent.putExtra("MyBankCardActivity_already_set_pw",
						mAccountInfo.data.fitPwd);
			}
			startActivityForResult(myBankCardIntent, REQUEST_MY_CARD);

		} else if (id == R.id.layout_change_password) {// 修改支付密码
			startActivity(new Intent(this, ChangePayPasswordActivity.class));
		} else if (id == R.id.btn_myAccount_withdrawals) {// 提现
			// Withdrawal needs loaded data. With a default bank it opens the withdrawal screen
			// with the balance, or 0 when the balance is null. Without one it starts binding a
			// card under REQUEST_BINDCARD.
			if(mAccountInfo != null && mAccountInfo.data != null){
				if (mAccountInfo.data.defaultBank != null) {// 已经绑定银行卡
					WithDrawelBalanceActivity.startActivityForResult(this,
							REQUESTCODE_WITHDRAWEL, mAccountInfo.data.fitPwd,
							mAccountInfo.data.defaultBank,
							mAccountInfo.data.balance != null ? mAccountInfo.data.balance.doubleValue() : 0);
				} else {// 未绑定银行卡
					BindBankCardActivity.startActivityForBindCard(this,
							mAccountInfo.data.fitPwd, REQUEST_BINDCARD);
				}
			}
		} else if (id == R.id.layout_transfer_list) {
			Intent intent = new Intent(mContext, TransferListActivity.class);
			startActivity(intent);
		} else if (id == R.id.btn_myAccount_recharge) {// 充值
			// Recharge runs only after the account data has loaded; the trailing 102 is passed
			// through unchanged.
			if (mAccountInfo != null && mAccountInfo.data != null) {
				AccountBalanceActivity.startAccountBalanceActivityForResult(
						this, mAccountInfo.data.fitPwd,
						mAccountInfo.data.balance != null ? mAccountInfo.data.balance.doubleValue() : 0,
						mAccountInfo.data.defaultBank, REQUEST_MY_BALANCE,
						102);
			}
		} else if (id == R.id.layout_reset_password) {// 重置支付密码
			startActivity(new Intent(this, ResetPayPasswordActivity.class));
		} else if (id == R.id.tv_account_bzj_jiedong) {// 解冻保证金
			// The amount comes from the displayed text, so it reflects the last setBZJView update
			// or the layout's initial text.
			double amount = Double.valueOf(tvAccountBzj.getText().toString());
			// For example, a displayed "0.00" parses to 0, so only the toast is shown and no
			// release request is sent.
			if (amount <= 0) {
				Toast.makeText(mContext, "您当前冻结金额为0，无需解冻！", 0).show();
			} else {
				CommonRequest.releaseBZJAccount(mContext,
						new JsonHttpResponseHandler<BaseResponse>(mContext,
								true) {

							@Override
							protected void onSuccess(String json,
									BaseResponse bean) {
								super.onSuccess(json, bean);
								if (isResultOK(bean)) {// 成功
									Toast.makeText(mContext, bean.message, 0)
											.show();
									// Reloads both requests so the BZJ amount and the balance show
									// the state after the release.
									getData();
								}
								LogUtil.i("********************* release account balance = "
										+ json);
							}
						});
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stores the newly bound card in the cache, so the next withdrawal click goes straight to
		// the withdrawal screen. onResume also reloads the data on return.
		if (requestCode == REQUEST_BINDCARD) {
			if (resultCode == RESULT_OK && data != null) {
				BankCardInfo bankCardInfo = (BankCardInfo) data
						.getSerializableExtra("result_bank_card_info");
				mAccountInfo.data.defaultBank = bankCardInfo;
			}
		}
	}

	public static final int REQUEST_BINDCARD = 101;
	/**
	 * Same values as the matching codes in MyBalanceActivity.
	 */
	public static final int REQUEST_MY_BALANCE = 3025;
	public static final int REQUEST_MY_CARD = 3027;

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the screen, including coming back from any child screen, so the
		// data is always reloaded.
		getData();

	}
}
