/*
 * Runs the bank card binding flow as a stack of fragments in one container: card check, card
 * details, then a verification code step or a pay password step, ending in a bindCard request.
 * Launch extras fix the flow: BindType chooses plain binding or binding with payment, and the
 * has-password flag decides whether the user enters an existing pay password or sets a new one.
 * The fragments report back through the listener interfaces this activity implements, and it keeps
 * the order id, amount, password and last card info in fields for later steps. On a successful
 * bind it records a statistics action, returns the card with its new id and password under
 * RESULT_BANK_CARD_INFO, and finishes.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BindCardResult;
import com.dradetor.framework.fragment.AddBankCardFragment;
import com.dradetor.framework.fragment.InputBankCardInfoFragment;
import com.dradetor.framework.fragment.InputPayPasswordFragment;
import com.dradetor.framework.fragment.PaySuccessFragment;
import com.dradetor.framework.fragment.PaySuccessFragment.OnFinishListener;
import com.dradetor.framework.fragment.SetPayPasswordFragment;
import com.dradetor.framework.fragment.VerifyCodeFragment;
import com.dradetor.framework.fragment.VerifyCodeFragment.BindType;
import com.dradetor.framework.fragment.VerifyCodeFragment.VerifyCodeListener;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnBindBankCardListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.LogUtil;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseActivity implements OnBindBankCardListener, VerifyCodeListener,
        OnFinishListener, BackHandledInterface, OnGetInputPasswordListener, OnSetPasswordConfirmedListener {

    public static final int REQEUST_CODE = 3101;

    // extra params
    /** 绑定的类型 */
    public static final String REQEUST_ADD_CARD_TYPE = "BindBankCardActivity_add_card_type";
    /** 充值金额 */
    public static final String REQEUST_ADD_CARD_CASH = "BindBankCardActivity_add_card_cash";
    /** 充值订单号 */
    public static final String REQEUST_ADD_CARD_ORDER_ID = "BindBankCardActivity_add_card_order_id";
    /** 有密码的绑定请求 */
    public static final String REQEUST_ADD_CARD_HAS_PW = "BindBankCardActivity_add_card_has_password";
    /** 账户密码 */
    public static final String REQEUST_ADD_CARD_PW = "BindBankCardActivity_add_card_password";
    /** 绑定的类型 */
    public BindType mBindType;
    /** 充值订单号 */
    private String mOrderID;
    /** 充值金额 */
    private double mCash;
    /** 账户密码 */
    private String mPw;

    /**
     * Kept so each step can hide the previous one when adding the next; after recreation onCreate
     * finds the first two again by their tags.
     */
    private AddBankCardFragment mAddBankCardFragment;
    private VerifyCodeFragment mVerifyCodeFragment;
    private InputBankCardInfoFragment mInputFragment;

    // result
    public static final String RESULT_BANK_CARD_INFO = "result_bank_card_info";

    /**
     * Card info saved by gotoGetPassword, used by the password callbacks when the fragment passes
     * no card.
     */
    private BankCardInfo mBankCardInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);

        Intent intent = getIntent();
        // A missing type extra yields null, and gotoCheckBankCardInfo then adds no fragment.
        mBindType = (BindType) intent.getSerializableExtra(REQEUST_ADD_CARD_TYPE);
        // Amount defaults to 0 and the order id and password to null for the bind-only launch,
        // which puts none of them.
        mCash = intent.getDoubleExtra(REQEUST_ADD_CARD_CASH, 0);
        mOrderID = intent.getStringExtra(REQEUST_ADD_CARD_ORDER_ID);
        mPw = intent.getStringExtra(REQEUST_ADD_CARD_PW);
        // Only a fresh start adds the first fragment; on recreation the fragment manager restores
        // them, so the fields are re-linked by tag instead, and mVerifyCodeFragment stays null.
        if (savedInstanceState == null) {
            gotoCheckBankCardInfo(mBindType);
        } else {
            FragmentManager fManager = getSupportFragmentManager();
            mAddBankCardFragment = (AddBankCardFragment) fManager.findFragmentByTag("tag_addBankCardFragment");
            mInputFragment = (InputBankCardInfoFragment) fManager.findFragmentByTag("tag_inputBankCardInfoFragment");
        }
    }

    /**
     * Bind-only launch: stores only the type and whether the user already has a pay password,
     * later read in gotoGetPassword.
     */
    public static void startActivityForBindCard(Activity activity, boolean hasPsw, int requestCode) {
        Intent intent = new Intent(activity, BindBankCardActivity.class);
        intent.putExtra(REQEUST_ADD_CARD_TYPE, BindType.OnlyBind);
        intent.putExtra(REQEUST_ADD_CARD_HAS_PW, hasPsw);// 用户是否有密码
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Bind-and-pay launch: carries the account password, amount and order id used to build the
     * input and verify code fragments; it puts no has-password flag, so gotoGetPassword reads
     * false.
     */
    public static void startActivityForBindCardAndPay(Activity activity, String password, double payAmount,
            String orderId, int requestCode) {
        Intent intent = new Intent(activity, BindBankCardActivity.class);
        intent.putExtra(REQEUST_ADD_CARD_TYPE, BindType.BindAndPay);
        intent.putExtra(REQEUST_ADD_CARD_ORDER_ID, orderId);
        intent.putExtra(REQEUST_ADD_CARD_PW, password);// 用户密码
        intent.putExtra(REQEUST_ADD_CARD_CASH, payAmount);// 充值金额
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Finishes with RESULT_OK and no data; onFinish from the success fragment lands here.
     */
    public void setResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * @param bankCardInfo
     *            绑卡成功后返回交易密码 在输入支付密码时缓存它
     */
    public void setResult(BankCardInfo bankCardInfo) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_BANK_CARD_INFO, bankCardInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void gotoCheckBankCardInfo(BindType type) {
        if (type != null) {
            FragmentManager fManager = getSupportFragmentManager();
            FragmentTransaction fTransaction = fManager.beginTransaction();
            mAddBankCardFragment = new AddBankCardFragment();
            fTransaction.add(R.id.fragment_container, mAddBankCardFragment, "tag_addBankCardFragment");
            // commitAllowingStateLoss lets the transaction run even after the state was saved,
            // accepting that it may be lost if the activity is then restored.
            fTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void gotoInputBankCardInfo(BankCardInfo bankCardInfo) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        // Bind and pay also passes the order id and password; plain binding needs only the type,
        // card and amount.
        if (mBindType == BindType.BindAndPay) {
            mInputFragment = InputBankCardInfoFragment.getInstanceForBindAndPay(mOrderID, mBindType, bankCardInfo,
                    mCash, mPw);
        } else {
            mInputFragment = InputBankCardInfoFragment.getInstance(mBindType, bankCardInfo, mCash);
        }
        ft.setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_left,
                R.anim.activity_in_from_left, R.anim.activity_out_to_right);
        // The card check fragment is hidden, not removed, and the back stack entry lets Back pop
        // the details step and show it again.
        ft.hide(mAddBankCardFragment).add(R.id.fragment_container, mInputFragment,
                "tag_inputBankCardInfoFragment");
        ft.addToBackStack("tag_inputBankCardInfoFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void gotoGetVerifyCode(BindType bindType, BankCardInfo cardInfo, double cash, String payOrderId) {
        // The branch follows the launch type in mBindType, not the bindType argument, which is
        // only passed through to the fragment.
        if (mBindType == BindType.BindAndPay) {
            mVerifyCodeFragment = VerifyCodeFragment.getInstanceForPay(cardInfo, payOrderId, mOrderID, mPw, cash,
                    bindType);
        } else {
            mVerifyCodeFragment = VerifyCodeFragment.getInstanceForBind(bindType, cardInfo, payOrderId, mPw, cash);
        }
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_left,
                R.anim.fragment_in_alpha, R.anim.activity_out_to_right);
        // hide(mInputFragment) relies on gotoInputBankCardInfo or the tag lookup having set
        // mInputFragment first.
        fTransaction.hide(mInputFragment).add(R.id.fragment_container, mVerifyCodeFragment,
                "tag_verifyCodeFragment");
        fTransaction.addToBackStack("tag_verifyCodeFragment");
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoGetPassword(BankCardInfo bankCardInfo) {
        // Stored so the password callbacks can fall back to it when their own card argument is
        // null.
        this.mBankCardInfo = bankCardInfo;
        // 有密码输密码，没有设密码
        Intent intent = getIntent();
        // The flag comes only from startActivityForBindCard and defaults to false, so a launch
        // without it goes to setting a new password.
        boolean hasPassword = intent.getBooleanExtra(REQEUST_ADD_CARD_HAS_PW, false);
        if (hasPassword) {
            getPassWord(bankCardInfo);
        } else {
            gotoSetPassword();
        }
    }

    /**
     * 充值回调
     */
    @Override
    public void onRechargeResult(boolean result, double amount) {
        // Result and amount are ignored; any recharge callback closes with RESULT_OK and no data.
        setResult(RESULT_OK);
        finish();
    }

    public void gotoSetPassword() {
        // replace, unlike the earlier add and hide steps, removes the fragments in the container;
        // Back pops this transaction and brings them back.
        SetPayPasswordFragment setPayPasswordFragment = SetPayPasswordFragment.getNewInstanceForAddCard(4);

        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_left,
                R.anim.activity_in_from_left, R.anim.activity_out_to_right)
                .replace(R.id.fragment_container, setPayPasswordFragment)
                .addToBackStack(SetPayPasswordFragment.class.getName()).commitAllowingStateLoss();
        // Statistics action logged as soon as the transaction is queued.
        addAction(PayActions.MyCard.Goto_SetUpPaymentPassword);
    }

    public void getPassWord(BankCardInfo info) {
        InputPayPasswordFragment fragment = InputPayPasswordFragment.getNewInstance(6, 0D, info);

        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        // Fades instead of the slide animations used by the other steps.
        fTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in,
                R.anim.abc_fade_out);
        fTransaction.replace(R.id.fragment_container, fragment);
        fTransaction.addToBackStack(fragment.getClass().getName());
        fTransaction.commitAllowingStateLoss();
        addAction(PayActions.MyCard.Goto_InputPaymentPassword);
    }

    @Override
    public void onGetVerifyInfo(String bankCardID, String orderId) {
        // 此处不作处理
    }

    @Override
    public void onFinish() {
        setResult();
    }

    @Override
    public void setSelectedFragment(OnBackListener selectedFragment) {
        // nothing do to..
    }

    @Override
    public void onFragmentBackClick() {
        finish();
    }

    @Override
    public void OnGetInputPassword(String accountPassword, BankCardInfo payCard) {
        // Binds with setPwd false; an empty password is ignored, and with no card from the
        // argument or mBankCardInfo nothing happens.
        if (TextUtils.isEmpty(accountPassword)) {
            return;
        } else if (payCard != null) {
            bindCard(payCard, accountPassword, false);
        } else if (mBankCardInfo != null) {
            bindCard(mBankCardInfo, accountPassword, false);
        }

    }

    @Override
    public void onSetPasswordConfirmed(String password, BankCardInfo paycard) {
        // Same fallback order as OnGetInputPassword, but passes setPwd true for a newly chosen
        // password.
        if (TextUtils.isEmpty(password)) {
            return;
        } else if (paycard != null) {
            bindCard(paycard, password, true);
        } else if (mBankCardInfo != null) {
            bindCard(mBankCardInfo, password, true);
        }
    }

    public void bindCard(final BankCardInfo bankCardInfo, final String pwd, final boolean setPwd) {
        // pwd and setPwd go to the request unchanged; the final card and pwd are captured for use
        // in the response handler.
        CommonRequest.bindCard(mContext, bankCardInfo, pwd, setPwd,
                new JsonHttpResponseHandler<BindCardResult>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, BindCardResult bean) {
                        super.onSuccess(json, bean);
                        LogUtil.d("--------- input info json--------- " + json);
                        // A response that arrives after the activity has begun finishing, or that
                        // fails isResultOK, is ignored.
                        if (!BindBankCardActivity.this.isFinishing() && isResultOK(bean)) {
                            // A successful status with null data still counts as a failure; only a
                            // response with data returns a card.
                            if (bean.data == null) {// 绑卡接口未返回数据
                                Toast.makeText(mContext, R.string.pay_bind_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                String idCard = bankCardInfo.idCard;
                                String phoneNumber = bankCardInfo.bankMobile;
                                // Statistics meta pairs the id card number and bank phone of the
                                // submitted card.
                                String meta = ActionExtrasUtil.getMeta("idcard", idCard, "phoneNumber", phoneNumber);
                                // The action name depends on the entry path: when opened from
                                // MyBankCardActivity, that screen's own origin and the static
                                // password-set flag in AccountBalanceActivity pick among three
                                // names; otherwise the flag alone picks between two.
                                if (from(MyBankCardActivity.class)) {
                                    if (MyBankCardActivity.from == MyAccountActivity.class) {
                                        addAction(PayActions.MyCard.AddCard.Goto_MyCard, "", meta);
                                    } else {
                                        if (AccountBalanceActivity.setPayPasswordSuccess) {
                                            addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.MyCard.AddCard.AddCardInformation.Right.Goto_BankList", null, meta);
                                        } else {
                                            addAction(PayActions.Recharge.InputPaymentPassword.MyCard.AddCard.Goto_MyCard, null, meta);
                                        }
                                    }
                                } else {
                                    if (AccountBalanceActivity.setPayPasswordSuccess) {
                                        addAction(PayActions.SetUpPaymentPassword.AddCard.Goto_InputCaptcha, "", meta);
                                    } else {
                                        addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.Right.Goto_InputCaptcha" ,"", meta);
                                    }
                                }
                                Toast.makeText(mContext, R.string.pay_bind_success, Toast.LENGTH_LONG).show();

                                // The submitted card object is updated in place with the new bind
                                // id and the password, then returned through
                                // setResult(BankCardInfo), which also finishes.
                                bankCardInfo.id = bean.data.bindBankId;
                                bankCardInfo.password = pwd;
                                BindBankCardActivity.this.setResult(bankCardInfo);
                            }
                        }
                    }
                });
    }

}
