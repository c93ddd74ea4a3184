/*
 * Collects the extra details needed to bind a bank card (mobile number, ID number, plus expiry and
 * security code for credit cards), validates them, then hands off according to the bind type. It
 * is created through one of the two static factories, which pack the card, bind type, amount and,
 * for paying flows, an order id and password into the arguments that onCreateView reads back.
 * Pressing the next button or the keyboard's done action runs next(). For card-only binding,
 * next() passes the card to the hosting activity. For bind-and-pay, it sends a pre-pay request.
 * Otherwise it calls submit(), which binds and recharges in one request, and each success path
 * forwards to the host's listener callbacks. The host activity must implement
 * OnBindBankCardListener.
 */
package com.dradetor.framework.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.AccountBalanceActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.framework.activity.BindBankCardActivity;
import com.dradetor.framework.activity.MyAccountActivity;
import com.dradetor.framework.activity.MyBankCardActivity;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BindCardResult;
import com.dradetor.framework.bean.CardPay1ResultBean;
import com.dradetor.framework.fragment.VerifyCodeFragment.BindType;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.OnBindBankCardListener;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.TitleBarView;

import java.util.Calendar;
import java.util.TimeZone;

public class InputBankCardInfoFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    public static final String TAG = "tag_inputBankCardInfoFragment";
    public static final String ARG_CARD_INFO = "inputBankCardInfoFragment_arg_card_info";
    public static final String ARG_CASH = "inputBankCardInfoFragment_arg_cash";
    public static final String ARG_BIND_TYPE = "inputBankCardInfoFragment_arg_bind_type";
    public static final String ARG_PAY_ORDER_ID = "inputBankCardInfoFragment_arg_pay_order_id";
    public static final String ARG_PAY_PWD = "inputBankCardInfoFragment_arg_pay_pwd";

    /**
     * Amount to pay or recharge; only read from the arguments when the bind type is not OnlyBind,
     * so it stays 0 for card-only binding.
     */
    private double mCash;
    private BindType mBindType;
    private String mPayOrderId;
    private OnBindBankCardListener mBindBankCardListener;
    private BankCardInfo mBankCardInfo;
    /**
     * True for every card whose bankTypeCode is not 1; it decides whether next() demands an expiry
     * date and a security code.
     */
    private boolean mIsCreditCard;
    /**
     * Expiry picked in the dialog, kept as "yyyy-MM" (for example "2027-03"); null until the user
     * confirms a valid month, which next() treats as missing input.
     */
    private String mValidity;

    private TextView mTvValidity;
    private EditText mEtMobileNum;
    private EditText mEtIdcardNum;
    private EditText mEtSafeCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking here makes a wrong host fail as soon as the fragment is created instead of
        // later, when a listener callback is first needed.
        if (!(getActivity() instanceof OnBindBankCardListener)) {
            throw new ClassCastException("Hosting Activity must implement OnBindBankCardListener");
        }
        mBindBankCardListener = (OnBindBankCardListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_bank_card_info, null);
        TitleBarView titleBar = (TitleBarView) view.findViewById(R.id.common_titlebar1);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle(getString(R.string.add_bank_card_info));

        TextView tvCardType = (TextView) view.findViewById(R.id.tv_card_type_content);
        View layoutValidity = view.findViewById(R.id.layout_validity);
        mTvValidity = (TextView) view.findViewById(R.id.tv_validity_content);
        mTvValidity.setOnClickListener(this);
        View layoutSafeCode = view.findViewById(R.id.layout_safe_code);
        mEtSafeCode = (EditText) view.findViewById(R.id.et_safe_code);
        mEtMobileNum = (EditText) view.findViewById(R.id.et_mobile_phone_num);
        mEtIdcardNum = (EditText) view.findViewById(R.id.et_idcard_num);
        mEtIdcardNum.setOnEditorActionListener(this);
        Button btnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
        view.findViewById(R.id.tv_service).setOnClickListener(this);
        Bundle arg = getArguments();
        if (arg != null) {
            mBankCardInfo = (BankCardInfo) arg.getSerializable(ARG_CARD_INFO);
            // When the bank name or type is blank, the label falls back to the card number so it
            // is never left empty.
            if (TextUtils.isEmpty(mBankCardInfo.bankName) || TextUtils.isEmpty(mBankCardInfo.bankType)) {
                tvCardType.setText(mBankCardInfo.cardNum);
            } else {
                tvCardType.setText(mBankCardInfo.bankName + " " + mBankCardInfo.bankType);
            }

            LogUtil.i("-------------input info BindType--------------- " + mBindType);

            // The bind type picks which further arguments matter: paying flows need the cash
            // amount and order id, while OnlyBind only relabels the button to confirm.
            mBindType = (BindType) arg.getSerializable(ARG_BIND_TYPE);
            if (mBindType != BindType.OnlyBind) {
                mCash = arg.getDouble(ARG_CASH);
                mPayOrderId = arg.getString(ARG_PAY_ORDER_ID);
            } else {
                btnNextStep.setText(R.string.confirm);
            }
        } else {
            // Without arguments there is no card to work with, so the fragment pops itself off the
            // back stack and returns before any card field is read.
            goBack();
            return view;
        }

        // Code 1 marks a debit card: the expiry and security-code rows are hidden and skipped
        // during validation; any other code counts as a credit card.
        if (mBankCardInfo.bankTypeCode == 1) { //借记卡
            layoutValidity.setVisibility(View.GONE);
            layoutSafeCode.setVisibility(View.GONE);
            mIsCreditCard = false;
        } else {
            mIsCreditCard = true;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_commmon_titlebar_back) {
            goBack();
        } else if (id == R.id.btn_next_step) {
            next();
        } else if (id == R.id.tv_validity_content) {
            showDataTimePicker();
        } else if (id == R.id.tv_service) {
            try {
                // The terms page address comes from preferences under "pay_service" with an empty
                // default; any exception from starting the page is printed and the click is
                // otherwise ignored.
                WebViewActivity.startActivity(this, PrefHelper.getInstance(mContext).getString("pay_service", ""), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Validates in a fixed order (credit-card expiry, security code, mobile number, ID number),
     * shows a toast at the first failure and stops. Each value that passes is written onto
     * mBankCardInfo, so a later failure leaves the earlier fields already filled.
     */
    private void next() {
        String safeCode = null;
        if (mIsCreditCard) {
            if (TextUtils.isEmpty(mValidity)) {
                Toast.makeText(mContext, R.string.input_card_validity_tip, Toast.LENGTH_LONG).show();
                return;
            } else {
                mBankCardInfo.validity = mValidity;
            }

            safeCode = mEtSafeCode.getText().toString();
            if (TextUtils.isEmpty(safeCode)) {
                Toast.makeText(mContext, R.string.credit_card_safe_code_tip, Toast.LENGTH_LONG).show();
                return;
            } else if (safeCode.length() != 3) {
                Toast.makeText(mContext, R.string.credit_card_safe_code_error, Toast.LENGTH_LONG).show();
                return;
            } else {
                mBankCardInfo.safeCode = safeCode;
            }
        }

        String mobileNum = mEtMobileNum.getText().toString();
        if (TextUtils.isEmpty(mobileNum)) {
            Toast.makeText(mContext, R.string.input_bank_mobile_num_tip, Toast.LENGTH_LONG).show();
            return;
        } else if (!FormatValidater.isMobileNum(mobileNum)) {
            Toast.makeText(mContext, R.string.phone_number_format_error, Toast.LENGTH_LONG).show();
            return;
        } else {
            mBankCardInfo.bankMobile = mobileNum;
        }

        String idcardNum = mEtIdcardNum.getText().toString();
        if (TextUtils.isEmpty(idcardNum)) {
            // The two ID failure branches do not return, but nothing follows the if-chain, so only
            // the final else goes on to submit.
            Toast.makeText(mContext, R.string.input_credentials_code, Toast.LENGTH_LONG).show();
        } else if (!(FormatValidater.isIdCardNumsWith15(idcardNum))) {
            Toast.makeText(mContext, R.string.idcard_num_format_error, Toast.LENGTH_LONG).show();
        } else {
            mBankCardInfo.idCard = idcardNum;

            LogUtil.d("-----------input bank card type = " + mBindType);

            Tool.hideKeyboard(getActivity());

            // Dispatch by bind type: OnlyBind goes to the password step via the listener,
            // BindAndPay sends a pre-pay request, and any other type binds and recharges in one
            // call through submit().
            if (mBindType == BindType.OnlyBind) {
                LogUtil.d("--------only bind-------------");
                bindCard(mBankCardInfo);
            } else if (mBindType == BindType.BindAndPay) {
                String pwd = getArguments().getString(ARG_PAY_PWD);
                CommonRequest.paypreBankcard(mContext, mPayOrderId, pwd, mBankCardInfo.cardNum, idcardNum, mBankCardInfo.name, mValidity, safeCode, mobileNum, new JsonHttpResponseHandler<CardPay1ResultBean>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, CardPay1ResultBean bean) {
                        // Only a result accepted by isResultOK moves on, to verification-code
                        // entry with the cashOrderId from the response; other results are left to
                        // the shared handler.
                        if (isResultOK(bean)) {
                            mBindBankCardListener.gotoGetVerifyCode(mBindType, mBankCardInfo, mCash, bean.data.cashOrderId);
                        }
                    }
                });
            } else {
                LogUtil.d("--------bind recharge-------------");

                submit(mBankCardInfo.name, mBankCardInfo.cardNum, mBankCardInfo.bankType, mValidity, safeCode, mobileNum, idcardNum, String.valueOf(mCash), false);
            }
        }
    }

    /**
     * Does no network work itself; it hands the filled card to the host, which continues with
     * password entry.
     */
    public void bindCard(BankCardInfo bankCardInfo) {
        mBindBankCardListener.gotoGetPassword(bankCardInfo);
    }

    /**
     * Sends the bind-and-recharge request. On success, and only while this fragment is still
     * visible, it either finishes a card-only bind or moves on to verification-code entry.
     */
    public void submit(final String realName, final String cardNum, final String bankType, String validity, String safeCode, final String phoneNum, final String idcardNum, String cash, boolean bindOnly) {
        CommonRequest.bindCardAndRecharge(mContext, realName, cardNum, bankType, validity, safeCode, phoneNum, idcardNum, cash, bindOnly, new JsonHttpResponseHandler<BindCardResult>(
                mContext, true) {
            @Override
            protected void onSuccess(String json, BindCardResult bean) {
                super.onSuccess(json, bean);
                LogUtil.d("--------- input info json--------- " + json);
                // The visibility check stops the callback from toasting or calling the listener
                // after the user has left this screen while the request was running.
                if (InputBankCardInfoFragment.this.isVisible() && isResultOK(bean)) {
                    if (mBindType == BindType.OnlyBind) {
                        if (bean.data != null && bean.data.bank != null) {
                            // The ID and phone number are packed into the metadata attached to
                            // each analytics action recorded below.
                            String meta = ActionExtrasUtil.getMeta("idcard", idcardNum, "phoneNumber", phoneNum);
                            // The recorded action path depends on which screen started the flow
                            // and on whether a payment password was just set, so each entry route
                            // is logged separately.
                            if (from(MyBankCardActivity.class)) {
                                if (MyBankCardActivity.from == (MyAccountActivity.class)) { // 来自我的账户页
                                    addAction(PayActions.MyCard.AddCard.Goto_MyCard, "", meta);
                                } else {
                                    if (AccountBalanceActivity.setPayPasswordSuccess) {
                                        addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.MyCard.AddCard.AddCardInformation.Right.Goto_BankList", null, meta);
                                    } else
                                        addAction(PayActions.Recharge.InputPaymentPassword.MyCard.AddCard.Goto_MyCard, null, meta);
                                }
                            }
                            else {
                                if (AccountBalanceActivity.setPayPasswordSuccess) {
                                    addAction(PayActions.SetUpPaymentPassword.AddCard.Goto_InputCaptcha, "", meta);
                                } else
                                    addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.Right.Goto_InputCaptcha", "", meta);
                            }

                            Toast.makeText(mContext, R.string.pay_bind_success, Toast.LENGTH_LONG).show();
                            ((BindBankCardActivity) getActivity()).setResult(bean.data.bank);
                        } else {
                            Toast.makeText(InputBankCardInfoFragment.this.mContext, R.string.pay_bind_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For paying flows the response's bank and payOrderId go to
                        // verification-code entry, together with the amount read from the
                        // arguments.
                        mBindBankCardListener.gotoGetVerifyCode(mBindType, bean.data.bank, mCash, bean.data.payOrderId);
                        if (AccountBalanceActivity.setPayPasswordSuccess) {
                            addAction(PayActions.SetUpPaymentPassword.AddCard.Goto_InputCaptcha);
                        } else {
                            addAction(PayActions.Recharge.AddCard.Goto_InputCaptcha);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a month-and-year picker for the credit-card expiry and stores the chosen month in
     * mValidity and on the label.
     */
    public void showDataTimePicker() {

        View view = View.inflate(getActivity(), R.layout.card_validity, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // The day column is hidden by walking the picker's child views to index 2. If the
                // layout differs, the exception is caught and printed, and the day column just
                // stays visible.
                ViewGroup viewGroup = (ViewGroup) (((ViewGroup) (datePicker.getChildAt(0))).getChildAt(0));
                // 去掉日
                viewGroup.getChildAt(2).setVisibility(View.GONE);
            } else {
                ViewGroup viewGroup = (ViewGroup) (datePicker.getChildAt(0));
                viewGroup.getChildAt(2).setVisibility(View.GONE);// day
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The current year and month are read in the GMT+08:00 time zone; Calendar months start at
        // 0, hence the +1.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH) + 1;

        // The first day of the current month is the earliest allowed expiry; it is the picker's
        // minimum and the bound checked again when OK is pressed.
        final long curTime = TimeUtil.getTimeStamp(year, month, 1);
        setMinDate(datePicker, curTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(R.string.credit_card_validity);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth() + 1;
                // This check also covers older platforms where setMinDate does nothing. A month
                // before the current one is rejected, while the current month itself passes
                // because both sides use day 1.
                if (TimeUtil.getTimeStamp(year, month, 1) < curTime) {
                    Toast.makeText(mContext, R.string.credit_card_validity_error, Toast.LENGTH_LONG).show();
                } else {
                    // On the first valid choice the label changes from its hint styling to the
                    // normal text color.
                    if (TextUtils.isEmpty(mValidity)) {
                        mTvValidity.setTextColor(InputBankCardInfoFragment.this.getResources().getColor(R.color.black_33));
                    }
                    // The label shows MM/YY while mValidity keeps the four-digit year. For
                    // example, year 2027 and month 3 show "03/27" and store "2027-03".
                    String validity = addLeftZero("" + month, 2) + "/" + ("" + year).substring(2);
                    mTvValidity.setText(validity);
                    mValidity = year + "-" + addLeftZero("" + month, 2);
                }
            }
        });

        builder.show();
    }

    @TargetApi(11)
    private void setMinDate(DatePicker datePicker, long timeStamp) {
        // DatePicker.setMinDate exists only from API 11. On earlier versions no minimum is set,
        // and only the OK-button check applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setMinDate(timeStamp);
        }
    }

    /**
     * Left-pads src with zeros up to len characters; a string already len or longer is returned
     * unchanged. For example, ("7", 2) has length 1, formats "%01d" with 0 into "0", and returns
     * "07".
     */
    public String addLeftZero(String src, int len) {
        int sLen = src.length();
        if (sLen < len) {
            return String.format("%0" + (len - sLen) + "d", 0) + src;
        }

        return src;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the done action on the ID field triggers submission and returns true; other actions
        // return false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            next();
            handled = true;
        }
        return handled;
    }

    /**
     * Factory for flows with no pay order, such as card-only binding or bind-and-recharge; the
     * order id and password arguments are left unset.
     */
    public static InputBankCardInfoFragment getInstance(BindType bindType, BankCardInfo bankCardInfo, double cash) {
        InputBankCardInfoFragment inputBankCardInfoFragment = new InputBankCardInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_INFO, bankCardInfo);
        args.putSerializable(ARG_BIND_TYPE, bindType);
        args.putSerializable(ARG_CASH, cash);
        inputBankCardInfoFragment.setArguments(args);
        return inputBankCardInfoFragment;
    }

    /**
     * Factory for bind-and-pay: it also stores the pay order id and the payment password, which
     * next() reads back for the pre-pay request.
     */
    public static InputBankCardInfoFragment getInstanceForBindAndPay(String payOrderId, BindType bindType, BankCardInfo bankCardInfo, double cash, String pwd) {
        InputBankCardInfoFragment inputBankCardInfoFragment = new InputBankCardInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_INFO, bankCardInfo);
        args.putSerializable(ARG_BIND_TYPE, bindType);
        args.putSerializable(ARG_PAY_ORDER_ID, payOrderId);
        args.putSerializable(ARG_CASH, cash);
        args.putSerializable(ARG_PAY_PWD, pwd);
        inputBankCardInfoFragment.setArguments(args);
        return inputBankCardInfoFragment;
    }
}
