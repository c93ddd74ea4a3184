/*
 * Runs the payment-password steps for either a recharge or a transfer, funded from the balance or
 * from a bank card, inside a single fragment container. Callers start it through startPay (charge
 * type 0) or startTransfer (charge type 1). onCreate reads the extras and rejects, with
 * RESULT_FIRST_USER, a balance payment larger than the balance or a card payment without a card.
 * Otherwise it shows either the set-password fragment or the input-password fragment. The
 * fragments call back through the listener interfaces: a newly set password leads to the input
 * step, an entered password sends the pay request, and a card payment continues to an SMS verify
 * step whose onRechargeResult ends the activity. Back presses are first offered to the fragment
 * registered through setSelectedFragment.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.CardPay1ResultBean;
import com.dradetor.framework.bean.PayResultBean;
import com.dradetor.framework.fragment.InputPayPasswordFragment;
import com.dradetor.framework.fragment.RechargeFragment;
import com.dradetor.framework.fragment.SetPayPasswordFragment;
import com.dradetor.framework.fragment.VerifyCodeFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;
import com.dradetor.framework.utils.LogUtil;

public class PayHandleActivity extends BaseActivity implements BackHandledInterface, VerifyCodeFragment.VerifyCodeListener, OnGetInputPasswordListener, OnSetPasswordConfirmedListener {

    private static final String EXTRA_DEFAULT_CARD = "extra_default_card";
    private static final String EXTRA_OPERATION_TYPE = "type";
    private static final String EXTRA_MONEY = "money";
    private static final String EXTRA_HAS_PAY_PASSWORD = "haspaypassword";
    private static final String EXTRA_BALANCE = "balance";
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_USERID = "toUserId";
    private static final String EXTRA_REASON = "reason";
    /**
     * Operation types: 102 pays from the balance, and any other value, such as 103, is handled as
     * a card payment.
     */
    public static final int TYPE_BY_BALANCE = 102;
    public static final int TYPE_BY_CARD = 103;
    public static final int REQUESTCODE_WITHDRAWEL = 511;
    private static final int REQUESTCODE_TRANSFERSUCCESS = 512;
    private static final int REQUEST_BINDCARD = 101;


    private boolean hasPayPassword;
    private BankCardInfo mDefaultCard;
    private int mOperationType = 0;

    private double mMoneyToPay;
    private OnBackListener mSelectedFragment;
    int currentInputPayType = -1;

    /**
     * Starts a recharge with charge type 0, carrying the order number that the pay requests send.
     * The result comes back under requestCode as RESULT_OK on success, or RESULT_FIRST_USER on
     * rejection or failure.
     */
    public static final void startPay(Activity activity, boolean hasPayPassword, BankCardInfo defaultCard,
                                      double mBlance, String orderNumber, double money, int operationType, int requestCode) {
        Intent intent = new Intent(activity, PayHandleActivity.class);
        intent.putExtra(EXTRA_HAS_PAY_PASSWORD, hasPayPassword);
        intent.putExtra(EXTRA_DEFAULT_CARD, defaultCard);
        intent.putExtra(EXTRA_BALANCE, mBlance);
        intent.putExtra(EXTRA_OPERATION_TYPE, operationType);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
        intent.putExtra(EXTRA_CHARGE_TYPE, 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts a transfer with charge type 1, carrying the target user id, phone and reason instead
     * of an order number. These extras are read back from the intent only when the transfer verify
     * fragment is built.
     */
    public static final void startTransfer(Activity activity, boolean hasPayPassword, BankCardInfo bankCardInfo, double deposit, String mToUserId, String mPhone, String mReason,
                                           double mMoney, int OPERATION_TYPE, int requestCode) {
        Intent intent = new Intent(activity, PayHandleActivity.class);
        intent.putExtra(EXTRA_HAS_PAY_PASSWORD, hasPayPassword);
        intent.putExtra(EXTRA_DEFAULT_CARD, bankCardInfo);
        intent.putExtra(EXTRA_BALANCE, deposit);
        intent.putExtra(EXTRA_OPERATION_TYPE, OPERATION_TYPE);
        intent.putExtra(EXTRA_MONEY, mMoney);
        intent.putExtra(EXTRA_USERID, mToUserId);
        intent.putExtra(EXTRA_PHONE, mPhone);
        intent.putExtra(EXTRA_REASON, mReason);
        intent.putExtra(EXTRA_CHARGE_TYPE, 1);
        activity.startActivityForResult(intent, requestCode);
    }

    private String mOrderNumber;
    private RechargeFragment mRechargeFragment;
    private String mCashOrderID;
    private static final String EXTRA_ORDER_NUMBER = "ordernumber";
    private static final String EXTRA_CHARGE_TYPE = "extra_charge_type";
    /**
     * Read from EXTRA_CHARGE_TYPE; it decides which request OnGetInputPassword sends.
     */
    private int mChargeType = 0; // 0:充值 1.转账

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_single_fragment);
        hasPayPassword = getIntent().getBooleanExtra(EXTRA_HAS_PAY_PASSWORD, false);
        mDefaultCard = (BankCardInfo) getIntent().getSerializableExtra(EXTRA_DEFAULT_CARD);
        double mBalance = getIntent().getDoubleExtra(EXTRA_BALANCE, 0);
        mOperationType = getIntent().getIntExtra(EXTRA_OPERATION_TYPE, 0);
        mChargeType = getIntent().getIntExtra(EXTRA_CHARGE_TYPE, 0);
        mMoneyToPay = getIntent().getDoubleExtra(EXTRA_MONEY, 0);
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);

        // The transfer and recharge branches apply the same checks and choose the same fragments;
        // only mChargeType differs afterwards.
        if (mChargeType == 1) { // 转账
            if (mOperationType == TYPE_BY_BALANCE) {
                // Rejects before any UI is shown. For example, paying 50.0 with a balance of 30.0
                // returns RESULT_FIRST_USER at once.
                if (mMoneyToPay > mBalance) {
                    LogUtil.e(TAG, "!hasPayPassword || mMoneyToPay > balance");
                    setResult(RESULT_FIRST_USER);
                    finish();
                    return;
                }
                if (!hasPayPassword) {
                    needGotoSetPayPassword();
                } else {
                    // Type 1 is passed for balance payments and type 5 for card payments;
                    // InputPayPasswordFragment receives it together with the amount and card.
                    gotoPay(1);
                }
            } else {
                // A card payment cannot proceed without a default card, so the caller gets
                // RESULT_FIRST_USER.
                if (mDefaultCard == null) {
                    setResult(RESULT_FIRST_USER);
                    finish();
                    return;
                }
                // to set pay password
                if (!hasPayPassword) {
                    needGotoSetPayPassword();
                } else {
                    gotoPay(5);

                }
            }
        } else if (mOperationType == TYPE_BY_BALANCE) {
            if (mMoneyToPay > mBalance) {
                LogUtil.e(TAG, "!hasPayPassword || mMoneyToPay > balance");
                setResult(RESULT_FIRST_USER);
                finish();
                return;
            }
            if (!hasPayPassword) {
                needGotoSetPayPassword();
            } else {
                gotoPay(1);
            }
        } else {
            if (mDefaultCard == null) {
                setResult(RESULT_FIRST_USER);
                finish();
                return;
            }
            // to set pay password
            if (!hasPayPassword) {
                needGotoSetPayPassword();
            } else {
                gotoPay(5);

            }
        }
    }

    /**
     * Adds, rather than replaces, the set-password fragment and puts it on the back stack;
     * onSetPasswordConfirmed pops it before showing the input step. commitAllowingStateLoss avoids
     * an exception if the activity state has already been saved.
     */
    public void needGotoSetPayPassword() {
        SetPayPasswordFragment futureFragment = SetPayPasswordFragment.getNewInstance(2);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, futureFragment)
                .addToBackStack(SetPayPasswordFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void setSelectedFragment(OnBackListener selectedFragment) {
        this.mSelectedFragment = selectedFragment;
    }


    /**
     * When a fragment has registered itself, the back key goes to that fragment first. Only if its
     * onBack returns false does the activity pop or finish, and in either case the key is reported
     * as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && mSelectedFragment != null) {
            if (!mSelectedFragment.onBack())
                onFragmentBackClick();
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    public void onFragmentBackClick() {
        // With one entry left, back finishes the activity instead of popping to an empty
        // container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else
            finish();
    }

    /**
     * Replaces whatever step is shown with the password input, using fade animations, and records
     * it on the back stack.
     */
    public void gotoPay(int type) {
        InputPayPasswordFragment futureFragment = InputPayPasswordFragment.getNewInstance(type,
                mMoneyToPay, mDefaultCard);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.fragment_container, futureFragment)
                .addToBackStack(InputPayPasswordFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void OnGetInputPassword(final String psw, BankCardInfo payCard) {
        if (mOperationType == TYPE_BY_BALANCE) {
            if (mChargeType == 0) { // charge
                CommonRequest.payByBalance(mContext, mOrderNumber, psw, new JsonHttpResponseHandler<PayResultBean>(mContext, true) {
                    @Override
                    protected void onSuccess(String jsonStr, PayResultBean payResultBean) {
                        if (isResultOK(payResultBean) && payResultBean.data.isPaySuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            setResult(RESULT_FIRST_USER);
                            finish();
                        }
                    }
                });
            }
        } else {
            if (mChargeType == 0) { // charge
                // Keeps the card the user picked, because the verify step is built from
                // mDefaultCard.
                mDefaultCard = payCard;
                CommonRequest.paypreBindcard(mContext, mOrderNumber, psw,
                        payCard.id + "", new JsonHttpResponseHandler<CardPay1ResultBean>(mContext, true) {
                    @Override
                    protected void onSuccess(String jsonStr, CardPay1ResultBean cardPay1ResultBean) {
                        // If the response is not OK or has no cash order id, the user stays on the
                        // password step.
                        if (isResultOK(cardPay1ResultBean) && !TextUtils.isEmpty(cardPay1ResultBean.data.cashOrderId)) {
                            gotoVerifyFragment(cardPay1ResultBean.data.cashOrderId, psw);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under REQUESTCODE_TRANSFERSUCCESS is treated as success whatever resultCode it
        // carries.
        if (requestCode == REQUESTCODE_TRANSFERSUCCESS) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The parameter has the same name as the mCashOrderID field, which this method leaves
     * unchanged. The back-stack entry reuses the input fragment's class name.
     */
    private void gotoVerifyFragment(String mCashOrderID, String psw) {
        VerifyCodeFragment futureFragment = VerifyCodeFragment.getInstanceForPay(mDefaultCard, mCashOrderID, mOrderNumber, psw, mMoneyToPay, VerifyCodeFragment.BindType.OnlyPay);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.fragment_container, futureFragment)
                .addToBackStack(InputPayPasswordFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * Builds the verify step for a transfer from the extras set by startTransfer, plus the payment
     * order id and the password.
     */
    private void gotoTransferVerifyFragment(String payOrderId, String psw) {
        VerifyCodeFragment futureFragment = VerifyCodeFragment.getInstanceForTransfer(mDefaultCard, payOrderId, getIntent().getStringExtra(EXTRA_USERID),
                getIntent().getStringExtra(EXTRA_PHONE), getIntent().getStringExtra(EXTRA_REASON), psw, mMoneyToPay);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.fragment_container, futureFragment)
                .addToBackStack(InputPayPasswordFragment.class.getName()).commitAllowingStateLoss();

    }

    /**
     * Final callback from the verify step. It maps success to RESULT_OK and failure to
     * RESULT_FIRST_USER and always finishes; the balance argument is not used here.
     */
    @Override
    public void onRechargeResult(boolean success, double balance) {
        if (success) {
            setResult(RESULT_OK);
        } else
            setResult(RESULT_FIRST_USER);
        finish();
    }

    @Override
    public void onGetVerifyInfo(String verifyCode, String idCardNum) {

    }

    /**
     * Marks the password as set, pops the set-password fragment, then shows the input step with
     * type 1 for balance or 5 for card, the same choice onCreate makes.
     */
    @Override
    public void onSetPasswordConfirmed(String password, BankCardInfo payCard) {
        hasPayPassword = true;
        getSupportFragmentManager().popBackStack();
        if (mOperationType == TYPE_BY_BALANCE)
            gotoPay(1);
        else
            gotoPay(5);
    }

}
