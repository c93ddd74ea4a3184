/*
 * Collects an amount and an optional reason for a transfer to the person whose name, phone and
 * user ID arrive as extras. The amount field is normalised as it is typed, and its value decides
 * whether the OK button is enabled. OK sends a transfer request, and a successful result opens
 * payment selection for the returned order. When that screen reports RESULT_OK, this screen passes
 * RESULT_OK back to its own caller and closes.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.CardTransfer1ResultBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.view.TitleBarView;

public class TransferActivity extends BaseActivity implements TextWatcher {

	private static final String EXTRA_NAME = "name";
	private static final String EXTRA_PHONE = "phone";
	private static final String EXTRA_USERID = "userID";
	private TextView mTextViewName;
	private TextView mTextViewPhone;
	private EditText mEditTextMoney;
	private EditText mEditTextReason;

	private Button mBtnOK;
	private String name;
	private String phone;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
		titleBarView.setTitle(getString(R.string.title_activity_transfer));
		titleBarView.setOnBackClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViews();
		setListener();
		// Must follow findViews, since it writes into the text views found there.
		initByIntent();

	}

	private void initByIntent() {
		Intent intent = getIntent();
		name = intent.getStringExtra(EXTRA_NAME);
		phone = intent.getStringExtra(EXTRA_PHONE);
		userID = intent.getStringExtra(EXTRA_USERID);
		mTextViewName.setText(name);
		mTextViewPhone.setText(phone);
	}

	private void setListener() {
		mEditTextMoney.addTextChangedListener(this);
		// The button starts disabled; afterTextChanged enables it once the amount parses as
		// greater than zero.
		mBtnOK.setOnClickListener(this);
		mBtnOK.setEnabled(false);
	}

	private void findViews() {
		mEditTextMoney = (EditText) findViewById(R.id.et_money);
		mEditTextReason = (EditText) findViewById(R.id.et_reason);
		mTextViewName = (TextView) findViewById(R.id.tv_name);
		mTextViewPhone = (TextView) findViewById(R.id.tv_number);
		mBtnOK = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	public void onClick(View v) {
		// Handles the OK button, which setListener registers with this activity.
		final String reason = mEditTextReason.getText().toString();
		double money;
		try {
			// Empty or malformed text throws NumberFormatException, which is caught below, so
			// nothing is sent; an amount of zero or less also sends nothing.
			money = Double.parseDouble(mEditTextMoney.getText().toString());

			if (money > 0) {
				CommonRequest.transferReq(this, userID, phone, money, reason,
						new JsonHttpResponseHandler<CardTransfer1ResultBean>(mContext, true) {

							@Override
							protected void onSuccess(String content,
									CardTransfer1ResultBean result) {
								if (isResultOK(result)) {
									// Request code 100; the description is the
									// transfer_to_name_phone string followed by "name - phone".
									ChoosePaymentActivity
											.startChoosePaymentActivityForResult(
													TransferActivity.this,
													result.data.payOrderId,
													getString(R.string.transfer_to_name_phone)+name+" - "+phone, money , 100);
								}
							}

						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so an OK result from any screen launched here closes
		// this one.
		if(RESULT_OK==resultCode){
			setResult(resultCode);
			finish();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Each setText below re-enters this method with the new text, and that nested call reaches the
	 * else branch that updates the button.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		// keep at most two decimal places
		if (s.toString().contains(".")) {
			// Counts the characters after the point: "12.345" has 3, so it is cut at indexOf(".")
			// + 3, giving "12.34".
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				mEditTextMoney.setText(s.toString().subSequence(0,
						s.toString().indexOf(".") + 3));
				mEditTextMoney.setSelection(mEditTextMoney.getText().length());
			}
		}
		// A lone "." becomes "0." with the cursor after the point.
		if (s.toString().trim().substring(0).equals(".")) {
			mEditTextMoney.setText("0" + s);
			mEditTextMoney.setSelection(2);
		}

		// A leading zero may only be followed by a point: "05" is reset to "0", while "0.5" falls
		// through to the else branch.
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1
				&& !s.toString().substring(1, 2).equals(".")) {
			mEditTextMoney.setText(s.subSequence(0, 1));
			mEditTextMoney.setSelection(1);
		}
		else {
			mBtnOK.setEnabled(!mEditTextMoney.getText().toString().isEmpty()&&notZero());
		}

	}

	/**
	 * False when the text does not parse or parses to zero or less, e.g. "0." or "0.00".
	 */
	private boolean notZero() {
		boolean notZero=false;
		try {
			double d=Double.parseDouble(mEditTextMoney.getText().toString());
			if(d>0){
				notZero=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notZero;
	}
	
	public final static void startTransferForResult(Activity activity,
			String name, String phone, String userID, int requestCodeCheckOut) {
		Intent intent = new Intent(activity, TransferActivity.class);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_PHONE, phone);
		intent.putExtra(EXTRA_USERID, userID);
		activity.startActivityForResult(intent, requestCodeCheckOut);
	}
	
	/**
	 * Puts the same extras as the Activity version, but the result is delivered through the
	 * fragment.
	 */
	public final static void startTransferForResult(Fragment fragment,
			String name, String phone, String userID, int requestCodeCheckOut) {
		Intent intent = new Intent(fragment.getActivity(), TransferActivity.class);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_PHONE, phone);
		intent.putExtra(EXTRA_USERID, userID);
		fragment.startActivityForResult(intent, requestCodeCheckOut);
	}

	/** 新版入口，同 {@link #startTransferForResult(Fragment, String, String, String, int)} */
	public static void start(Fragment fragment, String name, String phone, String userId, int requestCode) {
		startTransferForResult(fragment, name, phone, userId, requestCode);
	}
}
