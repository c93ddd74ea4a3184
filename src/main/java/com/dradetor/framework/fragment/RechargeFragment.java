/*
 * Collects a recharge amount, checks it, asks the server for a deposit order, then opens
 * ChoosePaymentActivity to pay and tells the host when payment returns RESULT_OK. onCreate
 * requires the host to implement BackHandledInterface and OnRechargePostResult. The text watcher
 * enables the Next button and trims input to two decimals, and the keyboard's Done action goes
 * through the same click path. Arguments control the prefilled amount, whether balance recharge is
 * allowed (which lifts the 20000 cap and sets the request flag to 1), and whether adding a bank
 * card is offered on the payment screen.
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
import com.dradetor.framework.activity.ChoosePaymentActivity;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.CardTransfer1ResultBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.TitleBarView;

public class RechargeFragment extends BaseFragment implements OnClickListener, OnBackListener, TextWatcher, OnEditorActionListener {
    public static final int REQUEST_CODE_BIND_PAY = 101;
    int PAY_ERROR = 4000;
    int PAY_ACCOUNT_NOT_EXIST = 4001;
    int PAY_INVALID_PARAMETER = 4002;
    int PAY_FAILED = 4006;
    private BackHandledInterface mBackHandledInterface;
    private TitleBarView mTitleBarView;
    private Button mNextButton;
    private TextView usefulBalanceTextView, cardTypeTextView;
    private EditText balanceNumberEditText;
    private OnRechargePostResult mOnRechargePostResult;
    /**
     * When true, onClick skips the 20000 upper limit and sends flag 1 instead of 0 with the
     * deposit request.
     */
    private boolean allowBalanceRecharge = false;
    /**
     * Prefilled amount; 0 when the argument is absent, and null only when there are no arguments
     * at all.
     */
    private Double amount;//input金额
    private boolean isShowAddBank;

    /**
     * onCreateView reads neither of these keys, so this variant yields the defaults: no prefill,
     * the 20000 cap, and the add-bank option shown unless the app type is Broker.
     */
    public static RechargeFragment getNewInstance(String md5Password, BankCardInfo bankCardInfo) {
        Bundle args = new Bundle();
        args.putString("md5Password", md5Password);
        args.putSerializable("bankCardInfo", bankCardInfo);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The boolean is stored with putSerializable but read back with getBoolean, which still works
     * because it is kept as a boxed Boolean; without an isShowAddBank key, onCreateView defaults
     * it to true.
     */
    public static RechargeFragment getNewInstance(Double amount, boolean allowBalanceRecharge) {
        Bundle args = new Bundle();
        args.putSerializable("allowBalanceRecharge", allowBalanceRecharge);
        args.putSerializable("amount", amount);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RechargeFragment getNewInstance(Double amount, boolean allowBalanceRecharge, boolean isShowAddBank) {
        Bundle args = new Bundle();
        args.putSerializable("allowBalanceRecharge", allowBalanceRecharge);
        args.putSerializable("amount", amount);
        args.putSerializable("isShowAddBank", isShowAddBank);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        mBackHandledInterface = (BackHandledInterface) getActivity();
        if (!(getActivity() instanceof OnRechargePostResult)) {
            throw new ClassCastException("Hosting Activity must implement OnRechargePostResult");
        }
        mOnRechargePostResult = (OnRechargePostResult) getActivity();
        mBackHandledInterface.setSelectedFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_withdrawels_balance_input_amonut, null);
        // Missing arguments make both flags false.
        allowBalanceRecharge = (getArguments() != null) && getArguments().getBoolean("allowBalanceRecharge");
        isShowAddBank = (getArguments() != null) && getArguments().getBoolean("isShowAddBank", true);
        // The Broker app type always hides the add-bank option, overriding any argument.
        if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
            isShowAddBank = false;
        }
        amount = (getArguments() != null) ? getArguments().getDouble("amount", 0) : null;
        mNextButton = (Button) v.findViewById(R.id.btn_fragment_withdrawels_next);
        // Stays disabled until afterTextChanged sees non-empty text.
        mNextButton.setEnabled(false);
        mNextButton.setOnClickListener(this);
        balanceNumberEditText = (EditText) v.findViewById(R.id.et_fragment_withdrawels_balance_number);
        balanceNumberEditText.setHint(R.string.fragment_recharge_balanceHint);
        balanceNumberEditText.addTextChangedListener(this);
        balanceNumberEditText.setOnEditorActionListener(this);
        // setText fires afterTextChanged, which enables Next for the prefilled value; 50.0 is
        // shown as "50.0".
        if (amount != null && amount > 0) {
            balanceNumberEditText.setText(amount.toString());
        }
        usefulBalanceTextView = (TextView) v.findViewById(R.id.tv_fragment_withdrawels_balance_input_useful_balance);
        // The withdrawal input layout is reused, so its balance, card-type row, help text and
        // divider are hidden for recharge.
        usefulBalanceTextView.setVisibility(View.GONE);
        cardTypeTextView = (TextView) v.findViewById(R.id.tv_fragment_withdrawels_balance_cardType);
        v.findViewById(R.id.rl_fragment_withdrawels_cardType).setVisibility(View.GONE);
        v.findViewById(R.id.tv_fragment_withdrawels_balance_help).setVisibility(View.GONE);
        cardTypeTextView.setOnClickListener(this);
        mTitleBarView = (TitleBarView) v.findViewById(R.id.tbv_fragment_withdrawels_balance_titlebar);
        mTitleBarView.setLeftViewBack();
        mTitleBarView.setTitle(getString(R.string.fragment_myAccount_recharge_btn_text));
        mTitleBarView.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackHandledInterface.onFragmentBackClick();
            }
        });
        v.findViewById(R.id.line1).setVisibility(View.GONE);
        return v;
    }


    @Override
    public void onResume() {
        // Registering again on every resume keeps the host's back dispatch pointed at this
        // fragment.
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the soft keyboard when the screen pauses or is hidden, so it does not stay over
        // the next screen.
        Tool.hideKeyboard(getActivity());
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Tool.hideKeyboard(getActivity());
        }
    }

    /**
     * Also receives clicks from cardTypeTextView, which shares this listener. An empty or
     * unparsable field reads as 0 and fails the first check; without balance recharge the allowed
     * range is 1 to 20000 inclusive, so 0.5 and 20000.01 are rejected while 20000 passes.
     */
    public void onClick(View v) {
        if (getRechargeNumber() < 1) {
            Toast.makeText(mContext, R.string.fragment_recharge_money_toosmall, Toast.LENGTH_LONG).show();
        } else if (!allowBalanceRecharge && getRechargeNumber() > 20000.0) {
            Toast.makeText(mContext, R.string.fragment_recharge_money_tooLarge, Toast.LENGTH_LONG).show();
        } else {
            // The amount is read again when the response arrives, so an edit made while the
            // request is in flight changes the amount given to ChoosePaymentActivity; nothing
            // opens unless the result is OK and data is present.
            CommonRequest.rechargeDepositReq(mContext, getRechargeNumber(), allowBalanceRecharge ? 1 : 0, new JsonHttpResponseHandler<CardTransfer1ResultBean>(mContext, true) {
                @Override
                protected void onSuccess(String json, CardTransfer1ResultBean bean) {
                    if (isResultOK(bean) && bean.data != null) {
                        ChoosePaymentActivity.startChoosePaymentActivityForResult(RechargeFragment.this, bean.data.payOrderId, bean.data.orderId, getString(R.string.fragment_myAccount_recharge_btn_text), getRechargeNumber(), allowBalanceRecharge, isShowAddBank, REQUEST_CODE_BIND_PAY);
                    }
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the payment screen counts as a successful recharge; any other result
        // is ignored.
        if (requestCode == REQUEST_CODE_BIND_PAY && Activity.RESULT_OK == resultCode) {
            mOnRechargePostResult.OnRechargeSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 0 for empty or unparsable text, which onClick then rejects as too small.
     */
    private double getRechargeNumber() {
        double number = 0;
        try {
            number = Double.valueOf(balanceNumberEditText.getText().toString());
        } catch (NumberFormatException e) {
        }
        return number;
    }

    @Override
    public boolean onBack() {
        return false;
    }


    public void afterTextChanged(Editable s) {
        try {
            // Enabled when the text is non-empty and not zero; text that does not parse, such as
            // ".", throws and falls to the catch, which enables Next on any non-empty text and
            // leaves rejection to onClick.
            mNextButton.setEnabled((s.length() != 0) && (Double.parseDouble(s.toString()) != 0));
            // keep at most two decimal places
            String temp = s.toString();
            // Deletes the third decimal digit: "12.345" has posDot 2 and 3 decimals, so index 5 is
            // removed, giving "12.34". The delete fires this watcher again, so a pasted "1.23456"
            // shrinks one digit per pass until two decimals remain. A leading dot (posDot 0) is
            // not trimmed.
            int posDot = temp.indexOf(".");
            if (posDot > 0) {
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        } catch (Exception e) {
            mNextButton.setEnabled(s.length() != 0);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done runs the same validation and request as tapping Next; returning false lets the
        // editor's default Done handling proceed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mNextButton.performClick();
        }
        return false;
    }

    /**
     * Implemented by the host, which is told only after the payment screen returns RESULT_OK.
     */
    public interface OnRechargePostResult {
        void OnRechargeSuccess();
    }
}
