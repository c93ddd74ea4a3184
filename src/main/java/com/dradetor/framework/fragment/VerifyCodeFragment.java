/*
 * Runs the SMS verification-code screen for several payment flows: recharge, card binding, paying
 * an order, transfer and password change. A static factory packs the flow type and order data into
 * the arguments, and onCreateView reads them, masks the phone number in the tip and starts a
 * resend countdown. Pressing resend asks the server for a new code through the call that matches
 * the flow; BindBankCardHandler saves the returned order id and, for binding flows, the new card
 * id, which the later submission sends. The OK button or the keyboard's done action calls
 * finish(), which submits the code for the current flow or hands it to the host through
 * VerifyCodeListener. The host activity must implement VerifyCodeListener and
 * BackHandledInterface.
 */
package com.dradetor.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.activity.AccountBalanceActivity;
import com.dradetor.framework.activity.BindBankCardActivity;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.BindCardResult;
import com.dradetor.framework.bean.CardTransfer1ResultBean;
import com.dradetor.framework.bean.PayResultBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.VerifyCodeTimeCount;
import com.dradetor.framework.view.TitleBarView;

public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener,
        TextView.OnEditorActionListener {

    /**
     * Bundle keys written by the static factories and read in onCreateView; each factory writes
     * only some of them, and a missing key reads back as null, or 0.0 for the cash amount.
     */
    public static final String ARG_CARD_INFO = "verifyCodeFragment_arg_card_info";
    public static final String ARG_BIND_TYPE = "verifyCodeFragment_arg_bind_type";
    public static final String ARG_PW = "verifyCodeFragment_arg_password";
    public static final String ARG_CASH = "verifyCodeFragment_arg_cash";
    public static final String ARG_REMARK = "verifyCodeFragment_arg_remark";
    public static final String ARG_ORDER_ID = "verifyCodeFragment_arg_order_id";
    public static final String ARG_CASH_ORDER_ID = "verifyCodeFragment_arg_cashOrderId";
    public static final String ARG_USERID = "verifyCodeFragment_arg_userid";
    public static final String ARG_PHONE = "verifyCodeFragment_arg_phone";
    public static final String TAG = "tag_verifyCodeFragment";
    /**
     * Never null after onCreateView, which substitutes an empty BankCardInfo, so the request
     * methods can read its fields without a null check.
     */
    private BankCardInfo mBankCardInfo;
    /**
     * Not read from the arguments for OnlyBind, so it stays 0.0 there and is what
     * VerifyCodeListener.onRechargeResult reports.
     */
    private double mCash;
    private String mRemark;
    private String mToUserID;
    private String mToUserPhone;
    private TextView mTvGetVerifyCode;
    private EditText mEtVerifyCode;
    private VerifyCodeListener mListener;
    private String mPassword;
    /**
     * Starts as the argument value and is replaced by the payOrderId in each successful SMS
     * response, so recharge and bindAndPay use the most recent server order id.
     */
    private String mPayOrderId;
    /**
     * Per-fragment countdown used by every flow except ChangePassword; for ChangePassword it stays
     * null.
     */
    private TimeCount mTimeCount;
    /**
     * Shared timer from VerifyCodeTimeCount.getInstance, used only for ChangePassword; it is
     * assigned only in that flow, so code that touches it checks the flow type first.
     */
    private VerifyCodeTimeCount mVerifyCodeTimeCount;
    private BindType mBindType;
    private BackHandledInterface mBackHandledInterface;
    private EditText mEtIdCardNum;
    /**
     * Read only by the payOrder calls in the BindAndPay and OnlyPay branches of finish().
     */
    private String mCashOrderID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof VerifyCodeListener)) {
            throw new ClassCastException("Hosting Activity must implement VerifyCodeListener");
        }
        mListener = (VerifyCodeListener) getActivity();
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        mBackHandledInterface = (BackHandledInterface) getActivity();
    }

    /**
     * Serialized into the arguments; it picks the title, the SMS request, the submission path and
     * which countdown timer runs.
     */
    public enum BindType {
        //在充值页面，只输入金额
        OnlyRecharge,
        //在绑卡充值页面，填写银行卡信息并充值
        BindAndRecharge,
        //在支付页，添加新卡支付
        BindAndPay,
        //在绑卡页面，只是绑卡
        OnlyBind,
        //设置支付密码界面，验证手机获取验证信息
        ChangePassword,
        //在支付页，选择老卡支付
        OnlyPay,
        //转账
        Transfer
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_code, null);
        TitleBarView titleBar = ((TitleBarView) view.findViewById(R.id.common_titlebar1));
        titleBar.setOnBackClickListener(this);
        View layoutIdCard = view.findViewById(R.id.layout_idCard);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_verify_code_tip);

        mTvGetVerifyCode = (TextView) view.findViewById(R.id.tv_recover);
        mTvGetVerifyCode.setOnClickListener(this);

        mEtVerifyCode = (EditText) view.findViewById(R.id.et_verify_code);
        mEtVerifyCode.setOnEditorActionListener(this);
        mEtIdCardNum = (EditText) view.findViewById(R.id.et_idcard_num);

        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        // Every title is need_smscode except OnlyBind, which gets add_bank_card; ChangePassword
        // also shows the ID card number input that finish() checks.
        Bundle arg = getArguments();
        if (arg != null) {
            mBankCardInfo = (BankCardInfo) arg.getSerializable(ARG_CARD_INFO);
            mBindType = (BindType) arg.getSerializable(ARG_BIND_TYPE);
            if (mBindType == BindType.OnlyRecharge) {
                titleBar.setTitle(getString(R.string.need_smscode));
            } else if (mBindType == BindType.ChangePassword) {
                titleBar.setTitle(getString(R.string.need_smscode));
                layoutIdCard.setVisibility(View.VISIBLE);
            } else if (mBindType == BindType.OnlyPay) {
                titleBar.setTitle(getString(R.string.need_smscode));
            } else if (mBindType == BindType.OnlyBind) {
                titleBar.setTitle(getString(R.string.add_bank_card));
            } else {
                titleBar.setTitle(getString(R.string.need_smscode));
            }
            // OnlyBind carries no amount.
            if (mBindType != BindType.OnlyBind) {
                mCash = arg.getDouble(ARG_CASH);
            }
            mPassword = arg.getString(ARG_PW);
            mPayOrderId = arg.getString(ARG_ORDER_ID);
            mCashOrderID = arg.getString(ARG_CASH_ORDER_ID);
            mRemark = arg.getString(ARG_REMARK);
            mToUserID = arg.getString(ARG_USERID);
            mToUserPhone = arg.getString(ARG_PHONE);
        }
        if (mBankCardInfo == null) {
            mBankCardInfo = new BankCardInfo();
        }

        // ChangePassword takes the phone from the logged-in account; other flows use the card's
        // bank mobile only when it is longer than three characters.
        String phone = null;
        if (mBindType == BindType.ChangePassword) {
            phone = FrameworkApp.getInstance().accountHelper.getUserPhone(mContext);
        } else if (mBankCardInfo != null &&
                !TextUtils.isEmpty(mBankCardInfo.bankMobile) &&
                mBankCardInfo.bankMobile.length() > 3) {
            phone = mBankCardInfo.bankMobile;
        }
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three and last two characters around six asterisks, e.g.
            // "13812345678" becomes "138******78".
            phone = phone.substring(0, 3) + "******" + phone.substring(phone.length() - 2);
            tvTip.setText(getString(R.string.verify_code_send_tip, phone));
        } else {
            tvTip.setText(getString(R.string.verify_code_send_tip_no_phone_num));
        }
        // The countdown starts as soon as the view is built. ChangePassword registers the resend
        // label with the shared timer; other flows run a fresh 60-second countdown ticking every
        // second, with the label disabled until TimeCount.onFinish.
        if (mBindType == BindType.ChangePassword) {
            mVerifyCodeTimeCount = VerifyCodeTimeCount.getInstance(mContext);
            mVerifyCodeTimeCount.register(mTvGetVerifyCode);
            mVerifyCodeTimeCount.startTimeCount();
        } else {
            mTimeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
            mTvGetVerifyCode.setEnabled(false);
            mTimeCount.start();//开始计时
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The back id belongs to the title bar, which receives this fragment as its back listener;
        // tv_recover is the resend label.
        int id = v.getId();
        if (id == R.id.iv_commmon_titlebar_back) {
            goBack();
        } else if (id == R.id.btn_ok) {
            finish();
        } else if (id == R.id.tv_recover) {
            // The countdown is restarted and the label disabled before the new request goes out,
            // so it cannot be pressed again during the wait.
            if (mBindType == BindType.ChangePassword) {
                mVerifyCodeTimeCount.startTimeCount();
            } else {
                mTvGetVerifyCode.setEnabled(false);
                mTimeCount.start();
            }
            getSmsCode();
        }
    }

    /**
     * 回退
     */
    public void goBack() {
        // ChangePassword lets the host handle back; every other flow just pops this fragment off
        // the back stack.
        if (mBindType == BindType.ChangePassword) {
            mBackHandledInterface.onFragmentBackClick();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Dispatches on mBindType; a null type matches no branch, so no request is sent.
     */
    public void getSmsCode() {
        if (mBindType == BindType.OnlyRecharge) {
            getSmsCodeWhenOnlyRecharge();
        } else if (mBindType == BindType.OnlyPay) {
            getSmsCodeWhenOnlyPay();
        } else if (mBindType == BindType.BindAndRecharge) {
            getSmsCodeWhenBindAndRecharge();
        } else if (mBindType == BindType.BindAndPay) {
            getSmsCodeWhenBindAndPay();
        } else if (mBindType == BindType.OnlyBind) {
            getSmsCodeWhenOnlyBind();
        } else if (mBindType == BindType.ChangePassword) {
            getSmsCodeWhenChangePassword();
        } else if (mBindType == BindType.Transfer) {
            getSmsCodeWhenTransfer();
        }
    }

    private void getSmsCodeWhenTransfer() {
    }

    private void getSmsCodeWhenOnlyPay() {
        // Asks for a code to pay with an already bound card, identified by its id, for the current
        // order; only a successful response with a non-empty payOrderId, received while still
        // attached, updates mPayOrderId and shows the success toast.
        CommonRequest.paypreBindcard(mContext, mPayOrderId, mPassword, mBankCardInfo.id + "",
                new JsonHttpResponseHandler<CardTransfer1ResultBean>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, CardTransfer1ResultBean data) {
                        if (!isResultOK(data)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(data.data.payOrderId)) {
                            if (isDetached()) {
                                return;
                            }
                            if (isResultOK(data)) {
                                mPayOrderId = data.data.payOrderId;
                                Toast.makeText(mContext, R.string.send_sms_verify_code_success,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        );
    }

    /**
     * bindType为OnlyRecharge时重新获取验证码
     */
    public void getSmsCodeWhenOnlyRecharge() {
        // Requests the code for recharging with a bound card, using the password, amount and card
        // id from the arguments, and logs the analytics action for getting the code again.
        CommonRequest.getPaySmsCode(mContext, mPassword, mCash, mBankCardInfo.id, "1", 0,
                new BindBankCardHandler(mContext, true));
        addAction(PayActions.Recharge.InputPaymentPassword.RegetCaptcha);
    }


    public void getSmsCodeWhenBindAndRecharge() {
        // Sends the full card details plus the amount as text with the flag false;
        // BindBankCardHandler then stores the returned bindBankId in mBankCardInfo.id, which
        // finish() passes to bindAndPay. The analytics event records the typed code and the
        // seconds left on the countdown.
        CommonRequest.bindCardAndRecharge(mContext, mBankCardInfo.name,
                mBankCardInfo.cardNum, mBankCardInfo.bankType, mBankCardInfo.validity,
                mBankCardInfo.safeCode, mBankCardInfo.bankMobile, mBankCardInfo.idCard, mCash + "",
                false, new BindBankCardHandler(mContext, true));
        addAction(PayActions.Recharge.AddCard.RegetCaptcha, null, ActionExtrasUtil.getMeta(
                "Captcha",mEtVerifyCode.getText().toString().trim(),
                "captcha_last_time", recover_countdown));
    }

    public void getSmsCodeWhenBindAndPay() {
        // Asks for a code to pay with a new card's details; the handler updates only mPayOrderId
        // for this flow, since the card id is saved only for BindAndRecharge and OnlyBind.
        CommonRequest.paypreBankcard(mContext, mPayOrderId, mPassword, mBankCardInfo.cardNum,
                mBankCardInfo.idCard, mBankCardInfo.name, mBankCardInfo.validity,
                mBankCardInfo.safeCode, mBankCardInfo.bankMobile,
                new BindBankCardHandler(mContext, true));
    }


    public void getSmsCodeWhenOnlyBind() {
        // Same request as BindAndRecharge but with no amount and the flag true; the bindBankId in
        // the response becomes the id that bind() submits.
        CommonRequest.bindCardAndRecharge(mContext, mBankCardInfo.name,
                mBankCardInfo.cardNum, mBankCardInfo.bankType, mBankCardInfo.validity,
                mBankCardInfo.safeCode, mBankCardInfo.bankMobile, mBankCardInfo.idCard, null,
                true, new BindBankCardHandler(mContext, true));
        addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge" +
                ".InputPaymentPassword.InputCaptcha.Goto_InputCaptcha");
    }

    public void getSmsCodeWhenChangePassword() {
        // Requests a code for the account itself; nothing card-related is sent.
        CommonRequest.getVerifyCode(mContext, new BindBankCardHandler(mContext, true));
    }


    /**
     * 根据mBindType不同，调用不同的方法
     */
    private void finish() {
        // The keyboard is hidden first and an empty trimmed code stops here with a toast, so no
        // branch below runs without a code.
        Tool.hideKeyboard(getActivity());
        LogUtil.d("------------ bind type ----------- " + mBindType);
        String code = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, R.string.need_sms_verify_code, Toast.LENGTH_LONG).show();
        } else {
            if (mBindType == BindType.BindAndPay) {
                String smsCode = mEtVerifyCode.getText().toString().trim();
                // Pays the cash order with the typed code; only an OK result calls the listener,
                // with true, and a non-OK result makes no listener call here.
                CommonRequest.payOrder(mContext, mCashOrderID, smsCode,
                        new JsonHttpResponseHandler<PayResultBean>(mContext, true) {
                            @Override
                            protected void onSuccess(String json, PayResultBean data) {
                                if (isResultOK(data)) {
                                    mListener.onRechargeResult(true, mCash);
                                }
                            }
                        }
                );
            } else if (mBindType == BindType.OnlyRecharge) {
                // mPayOrderId may already have been replaced by a resend response.
                recharge(mPayOrderId, mBankCardInfo.id + "", code);
            } else if (mBindType == BindType.BindAndRecharge) {
                // Uses the card id from the arguments or, after a code request, the one
                // BindBankCardHandler stored.
                bindAndPay(mPayOrderId, mBankCardInfo.id + "", code);
            } else if (mBindType == BindType.OnlyPay) {
                String smsCode = mEtVerifyCode.getText().toString().trim();
                CommonRequest.payOrder(mContext, mCashOrderID, smsCode,
                        new JsonHttpResponseHandler<PayResultBean>(mContext, true) {
                            @Override
                            protected void onSuccess(String json, PayResultBean data) {
                                if (isResultOK(data)) {
                                    mListener.onRechargeResult(true, mCash);
                                }
                            }
                        }
                );
            } else if (mBindType == BindType.Transfer) {
                mEtVerifyCode.getText().toString().trim();
            } else if (mBindType == BindType.OnlyBind) {
                bind();
            } else if (mBindType == BindType.ChangePassword) {
                // Sends no request; the untrimmed ID number must be non-empty and pass
                // isIdCardNumsWith15, and then the host receives both the code and the ID number.
                String idcardNum = mEtIdCardNum.getText().toString();
                if (TextUtils.isEmpty(idcardNum)) {
                    Toast.makeText(mContext, R.string.input_credentials_code, Toast
                            .LENGTH_LONG).show();
                } else if (!FormatValidater.isIdCardNumsWith15(idcardNum)) {
                    Toast.makeText(mContext, R.string.idcard_num_format_error, Toast
                            .LENGTH_LONG).show();
                } else {
                    mListener.onGetVerifyInfo(code, idcardNum);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever result arrives, the host is marked RESULT_OK and closed, with requestCode and
        // resultCode ignored.
        super.onActivityResult(requestCode, resultCode, data);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Checks again for an empty code because it is public and may be called directly, not only
     * through finish().
     */
    public void bind() {
        String code = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, R.string.need_sms_verify_code, Toast.LENGTH_LONG).show();
        } else {
            // Confirms the binding of mBankCardInfo.id with the code; the response is ignored when
            // the fragment is not visible. On OK the host is cast to BindBankCardActivity, so
            // OnlyBind must be hosted there, and analytics fire only while
            // AccountBalanceActivity.setPayPasswordSuccess is set.
            CommonRequest.bind(mContext, mBankCardInfo.id, code,
                    new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                        @Override
                        protected void onSuccess(String json, BaseResponse data) {
                            super.onSuccess(json, data);
                            LogUtil.d("------------ only bind sms code = " + json);
                            if (!isVisible()) { //这个频道不可见，不回调
                                return;
                            }
                            if (isResultOK(data)) {
                                ((BindBankCardActivity) getActivity()).setResult();
                                if (AccountBalanceActivity.setPayPasswordSuccess) {
                                    addAction("me.MyAccount.SetUpPaymentPassword" +
                                            ".ConfirmPaymentPassword.Recharge" +
                                            ".InputPaymentPassword.InputCaptcha.Right" +
                                            ".Goto_MyAccount");
                                }
                            } else {
                                if (AccountBalanceActivity.setPayPasswordSuccess) {
                                    addAction("me.MyAccount.SetUpPaymentPassword" +
                                            ".ConfirmPaymentPassword.Recharge" +
                                            ".InputPaymentPassword.InputCaptcha" +
                                            ".WrongCaptcha");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Both callbacks do nothing once the fragment is no longer added, so the listener is never
     * called after detach. OK shows a toast and reports true; any other result reports false and
     * logs WrongCaptcha with the typed code.
     */
    public void recharge(String payOrderId, String bankCardId, final String dynNum) {
        CommonRequest.recharge(mContext, payOrderId, String.valueOf(bankCardId), dynNum,
                new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, BaseResponse data) {
                        if (isAdded()) {
                            if (isResultOK(data)) {
                                Toast.makeText(mContext, R.string.fragment_rechargeSuccess_success,
                                        Toast.LENGTH_LONG).show();
                                mListener.onRechargeResult(true, mCash);
                                addAction(
                                        PayActions.Recharge.InputPaymentPassword
                                                .Goto_InputPaymentPassword, null,
                                        ActionExtrasUtil.getMeta("captcha_last_time", recover_countdown));
                            } else {
                                //验证码错误，流程重新走下去
                                mListener.onRechargeResult(false, mCash);
                                addAction(PayActions.Recharge.InputPaymentPassword.WrongCaptcha, null,
                                        ActionExtrasUtil.getMeta("Captcha", dynNum));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure reports false like a rejected code, so the host handles both
                        // the same way.
                        if (isAdded()) {
                            super.onFailure(error);
                            mListener.onRechargeResult(false, mCash);
                        }
                    }
                });
    }

    /**
     * Follows the same added check and result pattern as recharge; the analytics event comes from
     * the SetUpPaymentPassword group when AccountBalanceActivity.setPayPasswordSuccess is set,
     * otherwise from the Recharge group.
     */
    public void bindAndPay(String payOrderId, String bankCardId, final String dynNum) {
        CommonRequest.payAndBind(mContext, payOrderId, bankCardId, dynNum,
                new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, BaseResponse data) {
                        if (isAdded()) {
                            if (isResultOK(data)) {
                                Toast.makeText(mContext, R.string.fragment_rechargeSuccess_success,
                                        Toast.LENGTH_LONG).show();
                                mListener.onRechargeResult(true, mCash);
                                if (AccountBalanceActivity.setPayPasswordSuccess) {
                                    addAction(PayActions.SetUpPaymentPassword.AddCard
                                            .Goto_MyAccount, null,
                                            ActionExtrasUtil.getMeta("Captcha", dynNum,
                                            "captcha_last_time", recover_countdown));
                                } else {
                                    addAction(PayActions.Recharge.AddCard.Goto_MyAccount, null,
                                            ActionExtrasUtil.getMeta("Captcha", dynNum,
                                            "captcha_last_time", recover_countdown));
                                }

                            } else {
                                //验证码错误，流程重新走下去
                                if (AccountBalanceActivity.setPayPasswordSuccess) {
                                    addAction(PayActions.SetUpPaymentPassword.AddCard
                                            .WrongCaptcha, null, ActionExtrasUtil.getMeta
                                            ("Captcha", dynNum, "captcha_last_time",
                                            recover_countdown));
                                } else {
                                    addAction(PayActions.Recharge.AddCard.WrongCaptcha, null,
                                            ActionExtrasUtil.getMeta("Captcha", dynNum,
                                            "captcha_last_time", recover_countdown));
                                }
                                // Analytics are logged before the listener, so they are recorded
                                // even if the host changes screens in the callback.
                                mListener.onRechargeResult(false, mCash);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (isAdded()) {
                            super.onFailure(error);
                            mListener.onRechargeResult(false, mCash);
                        }
                    }
                });
    }

    /**
     * Seconds left as of the last TimeCount tick, attached to analytics events; it is 0 before the
     * first tick and in ChangePassword, and onFinish leaves it at the last tick's value.
     */
    private long recover_countdown=0;
    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTvGetVerifyCode.setText(getString(R.string.recover));
            mTvGetVerifyCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Skips updates once detached, when getString would need a host.
            if (isDetached()) {
                return;
            }
            mTvGetVerifyCode.setText(getString(R.string.recover_countdown,
                    millisUntilFinished / 1000));
            recover_countdown = millisUntilFinished / 1000;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mBindType == BindType.ChangePassword) {
                mVerifyCodeTimeCount.cancel();
            } else {
                mTimeCount.cancel();
            }

            mTvGetVerifyCode.setText(getString(R.string.recover));
            mTvGetVerifyCode.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fragment's own timer is cancelled; the shared ChangePassword timer is left
        // running.
        if (mBindType != BindType.ChangePassword && mTimeCount != null) {
            mTimeCount.cancel();
        }
        mTimeCount = null;
    }

    /**
     * Fixed to OnlyRecharge with no cash order id, since that flow submits through recharge()
     * using mPayOrderId.
     */
    public static VerifyCodeFragment getInstanceForCharge(BankCardInfo bankCardInfo, String
            payOrderId, String pw, double cash) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_INFO, bankCardInfo);
        args.putSerializable(ARG_BIND_TYPE, BindType.OnlyRecharge);
        args.putString(ARG_ORDER_ID, payOrderId);
        args.putString(ARG_PW, pw);
        args.putDouble(ARG_CASH, cash);
        verifyCodeFragment.setArguments(args);
        return verifyCodeFragment;
    }

    /**
     * The caller picks the type; it is the only factory that sets ARG_CASH_ORDER_ID, which
     * finish() reads only for BindAndPay and OnlyPay.
     */
    public static VerifyCodeFragment getInstanceForPay(BankCardInfo bankCardInfo, String cashOrderID,
                                                       String payOrderId, String pw, double cash,
                                                       BindType bindType) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_INFO, bankCardInfo);
        args.putSerializable(ARG_BIND_TYPE, bindType);
        args.putString(ARG_ORDER_ID, payOrderId);
        args.putString(ARG_PW, pw);
        args.putDouble(ARG_CASH, cash);
        args.putString(ARG_CASH_ORDER_ID, cashOrderID);
        verifyCodeFragment.setArguments(args);
        return verifyCodeFragment;
    }

    /**
     * Fixed to Transfer; the reason is stored under ARG_REMARK, and the recipient id and phone
     * under their own keys.
     */
    public static VerifyCodeFragment getInstanceForTransfer(BankCardInfo bankCardInfo, String
            payOrderId, String userid, String phone, String reason, String pw, double cash) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_INFO, bankCardInfo);
        args.putSerializable(ARG_BIND_TYPE, BindType.Transfer);
        args.putString(ARG_ORDER_ID, payOrderId);
        args.putString(ARG_PW, pw);
        args.putString(ARG_USERID, userid);
        args.putString(ARG_PHONE, phone);
        args.putString(ARG_REMARK, reason);
        args.putDouble(ARG_CASH, cash);
        verifyCodeFragment.setArguments(args);
        return verifyCodeFragment;
    }

    /**
     * Takes any flow type with card, order, password and amount, but no cash order id.
     */
    public static VerifyCodeFragment getInstanceForBind(BindType bindtype, BankCardInfo
            bankCardInfo, String payOrderId, String password, double cash) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_INFO, bankCardInfo);
        args.putSerializable(ARG_BIND_TYPE, bindtype);
        args.putString(ARG_ORDER_ID, payOrderId);
        args.putString(ARG_PW, password);
        args.putDouble(ARG_CASH, cash);
        verifyCodeFragment.setArguments(args);
        return verifyCodeFragment;
    }

    /**
     * Carries only the flow type, so the card info becomes an empty BankCardInfo and the cash 0.0.
     */
    public static VerifyCodeFragment getInstance(BindType bindtype) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BIND_TYPE, bindtype);
        verifyCodeFragment.setArguments(args);
        return verifyCodeFragment;
    }

    /**
     * Shared response handler for the code-request calls, created with the loading dialog on. An
     * OK result shows the sent toast and always overwrites mPayOrderId from the response; for
     * BindAndRecharge and OnlyBind it also saves bindBankId as the card id for the later
     * submission.
     */
    private class BindBankCardHandler extends JsonHttpResponseHandler<BindCardResult> {
        public BindBankCardHandler(Context context, boolean showLoadingDialog) {
            super(context, showLoadingDialog);
        }

        @Override
        protected void onSuccess(String json, BindCardResult data) {
            super.onSuccess(json, data);
            // After detach the response changes no fields and shows no toast.
            if (isDetached()) {
                return;
            }
            if (isResultOK(data)) {
                Toast.makeText(mContext, R.string.send_sms_verify_code_success,
                        Toast.LENGTH_LONG).show();
                if (mBindType == BindType.BindAndRecharge || mBindType == BindType.OnlyBind) {
                    mBankCardInfo.id = data.data.bindBankId; //绑卡成功后，把id存起来
                }
                mPayOrderId = data.data.payOrderId;
            }
        }
    }

    /**
     * onRechargeResult gets the success flag and mCash from every payment path; onGetVerifyInfo is
     * called only by the ChangePassword path, which leaves the request to the host.
     */
    public interface VerifyCodeListener {
        void onRechargeResult(boolean result, double money);

        void onGetVerifyInfo(String smsCode, String idCardNum);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's done action submits just like the OK button and returns true to consume
        // it; any other action returns false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            finish();
            return true;
        } else {
            return false;
        }
    }
}
