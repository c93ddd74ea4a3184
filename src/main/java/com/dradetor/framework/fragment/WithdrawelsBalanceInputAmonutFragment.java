/*
 * Collects a withdrawal amount, checks it against the balance passed in the arguments, and hands
 * the amount and the chosen bank card to the hosting activity. onCreate requires that activity to
 * implement three callback interfaces. Each text edit trims the amount to two decimals and enables
 * the next button only for amounts in (0, balance]. Tapping the card line opens MyBankCardActivity
 * for a result that replaces the card and refreshes its label. Once the activity has the pay
 * password it calls onGetPayPassword, which sends the request and forwards the returned withdrawal
 * data on an accepted result.
 */
package com.dradetor.framework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.MyBankCardActivity;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.WithDrawelResultBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnNeedGotoInputPayPasswordListener;
import com.dradetor.framework.interfaces.OnNeesGotoWithDrawelSuccessListener;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.TitleBarView;

public class WithdrawelsBalanceInputAmonutFragment extends BaseFragment implements OnClickListener,
		OnBackListener, TextWatcher, OnEditorActionListener {

	private Button mNextButton;
	private TitleBarView mTitleBarView;

	private BackHandledInterface mBackHandledInterface;
	private OnNeedGotoInputPayPasswordListener mOnNeedGotoInputPayPasswordListener;
	private OnNeesGotoWithDrawelSuccessListener mOnNeesGotoWithDrawelSuccessListener;

	/**
	 * Upper limit for the amount, set from the "balance" argument in onCreateView.
	 */
	private double mBalance;

	/**
	 * The keys "balance" and "bankCardInfo" must match the ones read in onCreateView.
	 */
	public static WithdrawelsBalanceInputAmonutFragment getNewInstance(double balance, BankCardInfo bankCardInfo) {
		WithdrawelsBalanceInputAmonutFragment fragment = new WithdrawelsBalanceInputAmonutFragment();
		Bundle args = new Bundle();
		args.putDouble("balance", balance);
		args.putSerializable("bankCardInfo", bankCardInfo);
		fragment.setArguments(args);

		return fragment;
	}

	private EditText balanceNumberEditText;
	private TextView usefulBalanceTextView;
	private TextView cardTypeTextView;

	private BankCardInfo mBankCardInfo;// 默认选择的银行卡信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each check throws at creation, so the three listener fields are non-null afterwards;
		// registering as selected fragment routes back presses here.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			mBackHandledInterface = (BackHandledInterface) getActivity();
			mBackHandledInterface.setSelectedFragment(this);
		}
		if (!(getActivity() instanceof OnNeedGotoInputPayPasswordListener)) {
			throw new ClassCastException("Hosting Activity must implement OnNeedGotoInputPayPasswordListener");
		} else {
			mOnNeedGotoInputPayPasswordListener = (OnNeedGotoInputPayPasswordListener) getActivity();
		}

		if (!(getActivity() instanceof OnNeesGotoWithDrawelSuccessListener)) {
			throw new ClassCastException("Hosting Activity must implement OnNeesGotoWithDrawelSuccessListener");
		} else {
			mOnNeesGotoWithDrawelSuccessListener = (OnNeesGotoWithDrawelSuccessListener) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are re-read every time the view is created, so balance and card are reset to
		// the values given to getNewInstance.
		mBalance = getArguments().getDouble("balance");
		mBankCardInfo = (BankCardInfo) getArguments().getSerializable("bankCardInfo");
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_withdrawels_balance_input_amonut, null);

		balanceNumberEditText = (EditText) rootView.findViewById(R.id.et_fragment_withdrawels_balance_number);
		balanceNumberEditText.addTextChangedListener(this);
		balanceNumberEditText.setOnEditorActionListener(this);
		usefulBalanceTextView = (TextView) rootView
				.findViewById(R.id.tv_fragment_withdrawels_balance_input_useful_balance);
		cardTypeTextView = (TextView) rootView.findViewById(R.id.tv_fragment_withdrawels_balance_cardType);

		// Does nothing when no card was passed, leaving the layout's own text.
		setupBankTextBybankInfo();

		usefulBalanceTextView.setText(this.getString(R.string.fragment_myAccount_usefulBalance_text, mBalance));

		mNextButton = (Button) rootView.findViewById(R.id.btn_fragment_withdrawels_next);

		// Stays disabled until afterTextChanged sees a valid amount.
		mNextButton.setEnabled(false);
		mNextButton.setOnClickListener(this);
		cardTypeTextView.setOnClickListener(this);

		// titlebar//
		mTitleBarView = (TitleBarView) rootView.findViewById(R.id.tbv_fragment_withdrawels_balance_titlebar);
		mTitleBarView.setLeftViewBack();
		mTitleBarView.setTitle(getString(R.string.fragment_withdrawelsBalance_title));
		mTitleBarView.setOnBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBackHandledInterface.onFragmentBackClick();
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		Tool.hideKeyboard(getActivity());
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			Tool.hideKeyboard(getActivity());
		} else {
			// When shown again, re-register so the host's back handling points at this fragment
			// again.
			if (null != mBackHandledInterface)
				mBackHandledInterface.setSelectedFragment(this);
		}
	}

	@Override
	public void onClick(View v) {
		Tool.hideKeyboard(getActivity());
		if (v.getId() == R.id.btn_fragment_withdrawels_next) {

			// Checked again on click because performClick from the Done key also lands here; with
			// balance 100, an amount of 120 shows the toast instead.
			if (getBalanceNumber() <= mBalance) {
				gotoInputPayPasswordFragment();
			} else {
				Toast.makeText(mContext, R.string.fragment_withdrawelsBalance_money_tooLarge, Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.tv_fragment_withdrawels_balance_cardType) {
			Intent intent = new Intent(mContext, MyBankCardActivity.class);
			// The flag asks the card list to return a selection, which arrives in onActivityResult
			// under REQUEST_CODE_GET_BANKINFO.
			intent.putExtra("MyBankCardActivity_is_select_card", true);
			startActivityForResult(intent, REQUEST_CODE_GET_BANKINFO);
		}

	}

	private void gotoInputPayPasswordFragment() {
		try {
			Tool.hideKeyboard(getActivity());
			// Any exception here is caught and ignored, so the screen simply stays where it is.
			mOnNeedGotoInputPayPasswordListener.needGotoInputPayPassword(getBalanceNumber(), mBankCardInfo);
		} catch (Exception e) {
		}
	}

	/**
	 * Called by the hosting activity with the entered pay password; the amount is re-read from the
	 * edit text and sent as text, e.g. 12.5 becomes "12.5".
	 */
	public void onGetPayPassword(String pwd) {
		try {
			Tool.hideKeyboard(getActivity());
			CommonRequest.withDrawelBalance(mContext, getBalanceNumber() + "", pwd, mBankCardInfo.id + "",
					new JsonHttpResponseHandler<WithDrawelResultBean>(mContext, true) {

						@Override
						protected void onSuccess(String json, WithDrawelResultBean bean) {
							// A response that arrives after the fragment is hidden or detached is
							// dropped, so no navigation starts from an invisible screen.
							if (!isVisible()) {
								return;
							}
							// Only a result accepted by isResultOK forwards bean.data.withdraw to
							// the success callback.
							if (isResultOK(bean)) {
								mOnNeesGotoWithDrawelSuccessListener.onNeesGotoWithDrawelSuccess(bean.data.withdraw);
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Ties the card-picker launch in onClick to its result in onActivityResult.
	 */
	public static final int REQUEST_CODE_GET_BANKINFO = 302;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GET_BANKINFO:
			// Only RESULT_OK with a non-null card replaces the current card; a cancelled pick
			// keeps the old one.
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					BankCardInfo cardInfo = (BankCardInfo) data
							.getSerializableExtra("MyBankCardActivity_select_card_result");
					if (cardInfo != null) {
						mBankCardInfo = cardInfo;
						setupBankTextBybankInfo();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds "bankName-bankType(tail label + bankTail)", e.g. type "Debit" and tail "1234" give
	 * "name-Debit(<tail label>1234)".
	 */
	private void setupBankTextBybankInfo() {
		if (mBankCardInfo != null) {
			StringBuilder sb = new StringBuilder(mBankCardInfo.bankName);
			sb.append("-");
			sb.append(mBankCardInfo.bankType);
			sb.append("(");
			sb.append(getString(R.string.fragment_inputPayPassword_cardTail));
			sb.append(mBankCardInfo.bankTail);
			sb.append(")");
			cardTypeTextView.setText(sb.toString());
		}

	}

	private double getBalanceNumber() {
		double balance = 0;
		try {
			// Empty text or a lone "." throws on parsing and yields 0, which afterTextChanged
			// treats as invalid.
			balance = Double.valueOf(balanceNumberEditText.getText().toString());
		} catch (Exception e) {
		}

		return balance;
	}

	@Override
	public boolean onBack() {
		// Returns false, so the back press is not consumed here.
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String temp = s.toString();
		// 截取小数点后两位
		int posDot = temp.indexOf(".");

		if (posDot >= 0) {
			// With more than two decimals, the third one is deleted: "12.345" has posDot 2,
			// 6-2-1=3 > 2, so index 5 goes, giving "12.34". The delete re-runs this watcher, so
			// longer fractions shrink one digit per pass.
			if (temp.length() - posDot - 1 > 2) {
				s.delete(posDot + 3, posDot + 4);
			}
		}

		// With balance 50: "50" enables, "50.01" and "0" disable.
		mNextButton.setEnabled(s.length() != 0 && getBalanceNumber() > 0 && getBalanceNumber() <= mBalance);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The Done key acts as a tap only while the button is enabled; returning false keeps the
		// keyboard's default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE && mNextButton.isEnabled()) {
			mNextButton.performClick();
		}
		return false;
	}

}
