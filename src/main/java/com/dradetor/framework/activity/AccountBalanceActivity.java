package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.fragment.MyBalanceFragment;
import com.dradetor.framework.fragment.RechargeFragment;
import com.dradetor.framework.fragment.SetPayPasswordFragment;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnNeedBindCardListener;
import com.dradetor.framework.interfaces.OnNeedGotoRechargeListener;
import com.dradetor.framework.interfaces.OnNeedGotoSetPayPasswordListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;

/**
 * 账户余额操作页（充值 / 提现）：承载 {@link MyBalanceFragment}，按需切换到设置支付密码、充值页面，
 * 没有银行卡时去绑卡，提现交给 {@link WithDrawelBalanceActivity}。操作成功时 setResult(RESULT_OK)。
 */
public class AccountBalanceActivity extends BaseActivity implements BackHandledInterface, OnNeedBindCardListener,
        OnNeedGotoRechargeListener, OnNeedGotoSetPayPasswordListener, OnSetPasswordConfirmedListener,
        RechargeFragment.OnRechargePostResult {

    /** 本次流程中是否刚设置了支付密码（绑卡、选卡等页面据此记录不同的行为日志） */
    public static boolean setPayPasswordSuccess = false;

    private static final String EXTRA_HAS_PAY_PASSWORD = "haspaypassword";
    private static final String EXTRA_BALANCE = "balance";
    private static final String EXTRA_DEFAULT_CARD = "extra_default_card";
    private static final String EXTRA_TYPE = "type";

    /**
     * This request code only routes results inside onActivityResult below.
     */
    private static final int REQUEST_BINDCARD = 101;

    private MyBalanceFragment mMyBalanceFragment;
    private OnBackListener mSelectedFragment;
    private boolean mHasPayPassword;
    private BankCardInfo mDefaultCard;
    private double mBalance;

    /**
     * @param fitPwd      是否已设置支付密码
     * @param balance     账户余额
     * @param defaultBank 默认银行卡（可为 null）
     * @param type        操作类型：102 充值，其它为提现
     */
    public static void startAccountBalanceActivityForResult(Activity activity, boolean fitPwd, double balance,
                                                            BankCardInfo defaultBank, int requestCode, int type) {
        Intent intent = new Intent(activity, AccountBalanceActivity.class);
        intent.putExtra(EXTRA_HAS_PAY_PASSWORD, fitPwd);
        intent.putExtra(EXTRA_BALANCE, balance);
        intent.putExtra(EXTRA_DEFAULT_CARD, defaultBank);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_single_fragment);
        // The static flag is reset whenever the page is created, so a value from an earlier flow
        // does not carry over.
        setPayPasswordSuccess = false;

        mHasPayPassword = getIntent().getBooleanExtra(EXTRA_HAS_PAY_PASSWORD, false);
        mBalance = getIntent().getDoubleExtra(EXTRA_BALANCE, 0);
        mDefaultCard = (BankCardInfo) getIntent().getSerializableExtra(EXTRA_DEFAULT_CARD);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);

        // After recreation the fragment manager restores the balance fragment. It is looked up by
        // tag instead of adding a second copy.
        if (savedInstanceState == null) {
            mMyBalanceFragment = MyBalanceFragment.getNewInstance(mHasPayPassword, mBalance, mDefaultCard, type);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mMyBalanceFragment, MyBalanceFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MyBalanceFragment.class.getName());
            if (fragment instanceof MyBalanceFragment) {
                mMyBalanceFragment = (MyBalanceFragment) fragment;
            }
        }
    }

    @Override
    public void setSelectedFragment(OnBackListener selectedFragment) {
        mSelectedFragment = selectedFragment;
    }

    @Override
    public void onFragmentBackClick() {
        // The balance fragment is not on the back stack. Entries come only from the set-password
        // and recharge pages added below.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The current fragment handles back first. If it does not consume the key,
            // onFragmentBackClick decides. The key is always consumed here.
            if (mSelectedFragment == null || !mSelectedFragment.onBack()) {
                onFragmentBackClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void needGotoSetPayPassword() {
        // The password page is added on top of the balance page and pushed to the back stack, so
        // popping it shows the balance page again.
        SetPayPasswordFragment fragment = SetPayPasswordFragment.getNewInstance(SetPayPasswordFragment.TYPE_SET_PASSWORD);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .addToBackStack(SetPayPasswordFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onSetPasswordConfirmed(String password, BankCardInfo payCard) {
        mHasPayPassword = true;
        setPayPasswordSuccess = true;
        // The password page is popped before continuing. A null payCard falls back to the default
        // card.
        getSupportFragmentManager().popBackStack();
        if (mMyBalanceFragment != null) {
            // MyBalanceFragment 记下已有密码后回调 needGotoRecharge
            mMyBalanceFragment.onPayPasswordSet(password, payCard != null ? payCard : mDefaultCard);
        } else {
            needGotoRecharge(password, payCard != null ? payCard : mDefaultCard);
        }
    }

    @Override
    public void needGotoRecharge(String md5Password, BankCardInfo payCard) {
        RechargeFragment fragment = RechargeFragment.getNewInstance(md5Password, payCard);
        // The same fade is used for entering and popping, so going back to the balance page
        // animates too.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                .add(R.id.fragment_container, fragment)
                .addToBackStack(RechargeFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void OnRechargeSuccess() {
        // Only a successful recharge returns RESULT_OK from here; the other RESULT_OK comes from
        // the withdrawal result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNeedBindCard() {
        // Whether a pay password already exists is passed on to the binding screen.
        BindBankCardActivity.startActivityForBindCard(this, mHasPayPassword, REQUEST_BINDCARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BINDCARD) {
            // A successful bind with a card updates the default card, tells the fragment, and goes
            // straight to withdrawal. Any other outcome, such as cancel, no data or no card,
            // closes this page.
            if (resultCode == RESULT_OK && data != null) {
                BankCardInfo card = (BankCardInfo) data.getSerializableExtra(BindBankCardActivity.RESULT_BANK_CARD_INFO);
                if (card != null) {
                    mDefaultCard = card;
                    if (mMyBalanceFragment != null) {
                        mMyBalanceFragment.onBankCardBinded(card);
                    }
                    // The withdrawal result comes back here under REQUESTCODE_WITHDRAWEL and ends
                    // this page with RESULT_OK.
                    WithDrawelBalanceActivity.startActivityForResult(this, MyBalanceFragment.REQUESTCODE_WITHDRAWEL,
                            mHasPayPassword, card, mBalance);
                    return;
                }
            }
            finish();
        } else if (requestCode == MyBalanceFragment.REQUESTCODE_WITHDRAWEL) {
            // 提现页面结束（MyBalanceFragment 也是这样处理的）
            setResult(RESULT_OK);
            finish();
        }
    }
}
