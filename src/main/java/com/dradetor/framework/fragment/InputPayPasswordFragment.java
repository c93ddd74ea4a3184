/*
 * Shows a payment password entry dialog: the input pad types into the grid, and when the grid
 * reports full length the password is MD5-hashed and handed to the host activity's
 * OnGetInputPasswordListener together with the current bank card. The caller picks a source type
 * through the factory arguments, and onCreateView uses it to decide which of the amount and bottom
 * text views are shown. For the change-password type the hash is first checked with the server and
 * passed on only if it is correct. Every other type passes it straight through and clears the grid
 * half a second later. The host must implement both BackHandledInterface and
 * OnGetInputPasswordListener, or onCreate throws.
 */
package com.dradetor.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.CheckPaypasswordResult;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.framework.utils.Tool;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordInputPad;

/**
 * 支付密码输入框
 */
public class InputPayPasswordFragment extends BaseDialogFragment implements View.OnClickListener,
		GridPasswordView.OnPasswordChangedListener, OnBackListener {
	// 来自收银台
	public static final int TYPE_FROM_CASHIER = 0;
	// 来自余额提现
	public static final int TYPE_FROM_BALANCE = 1;
	// 来自充值
	public static final int TYPE_FROM_RECHARGE = 2;
	// 来自银行卡解绑
	public static final int TYPE_FROM_UNBINDING = 3;
	// 来修改支付密码
	public static final int TYPE_FROM_CHANGE_PASSOWRD = 4;
	// 来自充值选择银行卡支付
	public static final int TYPE_FROM_CARD_TO_PAY = 5;
	// 来自绑定银行卡
	public static final int TYPE_FROM_BINDING = 6;

	/**
	 * Overwritten from the "type" argument in onCreateView; this default only holds before the
	 * view is created.
	 */
	private int mFromType = TYPE_FROM_CASHIER;

	private PasswordInputPad mPasswordInputPad;
	private GridPasswordView mGridPasswordView;
	private TextView mPayNumberTextView, mButtomTextView;

	/**
	 * Amount shown after a currency sign; its text view is hidden for the change-password,
	 * unbinding and binding types.
	 */
	private double mMoney;

	private BackHandledInterface mBackHandledInterface;

	private OnGetInputPasswordListener mOnGetInputPasswordListener;

	/**
	 * Request code that onActivityResult must match before it takes a selected card from the
	 * result intent.
	 */
	public static final int REQUEST_CODE_GET_BANKINFO = 111;

	/**
	 * Card passed to the listener with each hashed password; it comes from the arguments and is
	 * replaced by a card chosen in onActivityResult.
	 */
	private BankCardInfo mBankCardInfo;

	/**
	 * Stores the three values in the arguments bundle under "type", "money" and "bankCardInfo",
	 * the keys onCreateView reads back.
	 */
	public static InputPayPasswordFragment getNewInstance(int fromType, double money, BankCardInfo bankCardInfo) {
		InputPayPasswordFragment fragment = new InputPayPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", fromType);
		bundle.putDouble("money", money);
		bundle.putSerializable("bankCardInfo", bankCardInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static InputPayPasswordFragment newInstance(int fromType, double money, BankCardInfo bankCardInfo) {
		return getNewInstance(fromType, money, bankCardInfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both interface checks run at creation, so a host missing either one fails here rather
		// than on the first close click or full password.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			mBackHandledInterface = (BackHandledInterface) getActivity();
			if (!(getActivity() instanceof OnGetInputPasswordListener)) {
				throw new ClassCastException("Hosting Activity must implement OnGetInputPasswordListener");
			} else {
				mOnGetInputPasswordListener = (OnGetInputPasswordListener) getActivity();
			}
			// Registers this fragment as the one the host routes back events to.
			mBackHandledInterface.setSelectedFragment(this);
			Tool.hideKeyboard(getActivity());
		}
	}

	@Override
	public void onResume() {
		// Re-registering and emptying the grid on every resume means a dialog that returns to the
		// foreground starts with no digits entered.
		Tool.hideKeyboard(getActivity());
		if (mBackHandledInterface != null)
			mBackHandledInterface.setSelectedFragment(this);
		if (mGridPasswordView != null) {
			mGridPasswordView.setPassword("");
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFromType = getArguments().getInt("type");
		mMoney = getArguments().getDouble("money");
		mBankCardInfo = (BankCardInfo) getArguments().getSerializable("bankCardInfo");

		ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_input_pay_password, null);

		mPayNumberTextView = (TextView) parent.findViewById(R.id.tv_fragment_inputPayPassword_payNumber);
		// The double is concatenated directly, so an amount of 100 shows as ¥100.0 and 12.5 as
		// ¥12.5.
		mPayNumberTextView.setText("\u00a5" + mMoney);

		mButtomTextView = (TextView) parent.findViewById(R.id.tv_fragment_inputPayPassowrd_buttomText);
		// The cashier type has no case, so both views keep their layout visibility; INVISIBLE
		// keeps the bottom text's space while GONE removes it.
		switch (mFromType) {
		case TYPE_FROM_CHANGE_PASSOWRD:
			mButtomTextView.setVisibility(View.GONE);
			mPayNumberTextView.setVisibility(View.GONE);
			break;
		case TYPE_FROM_BALANCE:
			mButtomTextView.setVisibility(View.GONE);

			break;
		case TYPE_FROM_RECHARGE:
			mButtomTextView.setVisibility(View.GONE);
			{
				// Centres the bottom text within its parent; the cast assumes that parent is a
				// LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mButtomTextView.getLayoutParams();
				params.gravity = Gravity.CENTER_HORIZONTAL;
				mButtomTextView.setLayoutParams(params);
			}
			if (mBankCardInfo != null) {
			}
			break;
		case TYPE_FROM_UNBINDING:
			mButtomTextView.setVisibility(View.INVISIBLE);
			mPayNumberTextView.setVisibility(View.GONE);
			break;
		case TYPE_FROM_CARD_TO_PAY:
			mButtomTextView.setVisibility(View.GONE);
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mButtomTextView.getLayoutParams();
				params.gravity = Gravity.CENTER_HORIZONTAL;
				mButtomTextView.setLayoutParams(params);
			}
			if (mBankCardInfo != null) {
			}
			break;
		case TYPE_FROM_BINDING:
			mButtomTextView.setVisibility(View.INVISIBLE);
			mPayNumberTextView.setVisibility(View.GONE);
			break;
		}

		mGridPasswordView = (GridPasswordView) parent.findViewById(R.id.gridpasswordview_fragment_inputPayPassowrd_pwd);
		mPasswordInputPad = (PasswordInputPad) parent.findViewById(R.id.pip_fragment_inputPayPassword_inputPad);
		parent.findViewById(R.id.scrv_fragment_inputPayPassowrd_password).startAnimation(
				AnimationUtils.loadAnimation(getActivity(), R.anim.password_top2buttom));
		mPasswordInputPad.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.inputpad_buttom2top));

		// The pad writes digits into the grid, and the grid reports edits and full length back
		// through onChanged and onMaxLength.
		mPasswordInputPad.setGridPasswordView(mGridPasswordView);
		mGridPasswordView.setOnPasswordChangedListener(this);

		parent.findViewById(R.id.btn_fragment_inputPayPassowrd_close).setOnClickListener(this);

		// Giving the root a click listener makes it clickable, so background taps land here and do
		// nothing instead of reaching views behind the dialog.
		parent.setOnClickListener(this);
		return parent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for REQUEST_CODE_GET_BANKINFO replaces the card; a missing
		// intent or extra keeps the current one.
		if (requestCode == REQUEST_CODE_GET_BANKINFO && resultCode == getActivity().RESULT_OK) {
			if (data != null) {
				BankCardInfo bank = (BankCardInfo) data.getSerializableExtra("MyBankCardActivity_select_card_result");
				if (bank != null) {
					mBankCardInfo = bank;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button acts, by asking the host to run its back handling; root taps fall
		// through.
		if (v.getId() == R.id.btn_fragment_inputPayPassowrd_close)
			mBackHandledInterface.onFragmentBackClick();

	}

	@Override
	public void onChanged(String psw) {
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void onMaxLength(final String psw) {
		// Example: in change-password mode the last digit sends the hash to the server; a
		// rightPayPwd of true hands the same hash to the listener, while false clears the grid and
		// shows an error toast.
		if (TYPE_FROM_CHANGE_PASSOWRD == mFromType) {
			CommonRequest.checkPayPassword(mContext, Md5Util.getMD5String(psw), new JsonHttpResponseHandler<CheckPaypasswordResult>(mContext,
					true) {

				@Override
				protected void onSuccess(String responseString, CheckPaypasswordResult responseBean) {
					// Responses that arrive once the dialog is no longer visible are dropped, so
					// the grid and the listener are not touched.
					if (InputPayPasswordFragment.this.isVisible()) {
						if (isResultOK(responseBean)) {
							if (responseBean.data.rightPayPwd) {
								mOnGetInputPasswordListener.OnGetInputPassword(Md5Util.getMD5String(psw), mBankCardInfo);
							} else {
								mGridPasswordView.clearPassword();
								Toast.makeText(mContext, R.string.pay_error_pwd_error, Toast.LENGTH_SHORT).show();
							}
						}
						// Runs after any visible response, including a failed result code or a
						// correct password, so the grid is always emptied.
						mGridPasswordView.clearPassword();
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					if (InputPayPasswordFragment.this.isVisible()) {
						super.onFailure(errorMsg);
						mGridPasswordView.clearPassword();
					}
				}

			});
		} else {
			// No verification here: the listener gets the hash at once and the grid is emptied 500
			// ms later on the main thread.
			mOnGetInputPasswordListener.OnGetInputPassword(Md5Util.getMD5String(psw), mBankCardInfo);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					mGridPasswordView.clearPassword();
				}
			}, 500);
		}
	}
}
