/*
 * Shows the account balance and, as soon as its view is built, sends the user on to recharge or to
 * withdraw depending on the operation type in its arguments. In onCreate the hosting activity is
 * checked for four callback interfaces, and every later step goes through those callbacks or
 * through WithDrawelBalanceActivity started for a result. onClick repeats the same two branches
 * keyed on button ids. A withdrawal result closes the host with RESULT_OK. The host reports
 * changes back through onPayPasswordSet and onBankCardBinded, which update the fields those
 * branches read.
 */
package com.dradetor.framework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.WithDrawelBalanceActivity;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnNeedBindCardListener;
import com.dradetor.framework.interfaces.OnNeedGotoRechargeListener;
import com.dradetor.framework.interfaces.OnNeedGotoSetPayPasswordListener;
import com.dradetor.framework.view.TitleBarView;

public class MyBalanceFragment extends BaseFragment implements OnClickListener, OnBackListener {

    /**
     * Request code passed to WithDrawelBalanceActivity; onActivityResult compares against it to
     * decide whether to close the host.
     */
    public static final int REQUESTCODE_WITHDRAWEL = 111;
    /**
     * Bundle keys written by getNewInstance and read back in onCreateView; the two sides must use
     * the same keys or the values come back as defaults (false, null, 0.0, 0).
     */
    private static final String EXTRA_HAS_PAY_PASSWORD = "haspaypassword";
    private static final String EXTRA_DEFAULT_CARD = "extra_default_card";
    private static final String EXTRA_BALANCE = "extra_balance";
    private static final String EXTRA_TYPE = "type";
    private boolean mSetPayPasswordSuccess = false;
    private boolean mHasPayPassword;
    private TitleBarView mTitleBarView;
    private TextView mBalanceTextView;
    private double mBalance;
    private BankCardInfo mDefaultCard;
    private OnNeedGotoSetPayPasswordListener mOnNeedGotoSetPayPasswordListener;
    private OnNeedGotoRechargeListener mOnNeedGotoRechargeListener;
    /**
     * Only 102 is tested, so any other value, not just 0, takes the withdrawal branch.
     */
    private int mOperationType = 0;//0 提现；102 充值

    /**
     * 获取我的余额fragment实例
     *
     * @param hasPayPassword 是否已设置过支付密码
     * @param balance        账户余额
     * @param bankCardInfo   默认绑定的银行卡
     * @param type           操作类型
     */
    public static MyBalanceFragment getNewInstance(boolean hasPayPassword, double balance, BankCardInfo bankCardInfo, int type) {
        // Values go into the arguments Bundle rather than fields so they survive fragment
        // recreation; a null bankCardInfo is later read as "no card bound" and leads to the
        // bind-card callback.
        MyBalanceFragment mMyBalanceFragment = new MyBalanceFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_HAS_PAY_PASSWORD, hasPayPassword);
        args.putSerializable(EXTRA_DEFAULT_CARD, bankCardInfo);
        args.putDouble(EXTRA_BALANCE, balance);
        args.putInt(EXTRA_TYPE, type);
        mMyBalanceFragment.setArguments(args);
        return mMyBalanceFragment;
    }

    /**
     * Cast from the host in onCreate; asked to bind a card whenever a withdrawal is requested with
     * no default card.
     */
    private OnNeedBindCardListener mOnNeedBindCardListener;

    /**
     * Host-side back dispatcher; this fragment registers itself as the selected fragment in
     * onCreate and again in onResume.
     */
    private BackHandledInterface mBackHandledInterface;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each check throws at creation time, so the casts below and later listener calls cannot
        // fail on a host missing an interface; registration with the back dispatcher happens
        // before the remaining checks run.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        mBackHandledInterface = (BackHandledInterface) getActivity();
        mBackHandledInterface.setSelectedFragment(this);
        if (!(getActivity() instanceof OnNeedGotoSetPayPasswordListener)) {
            throw new ClassCastException("Hosting Activity must implement OnNeedSetPayPasswordFragmentListener");
        }
        mOnNeedGotoSetPayPasswordListener = (OnNeedGotoSetPayPasswordListener) getActivity();
        if (!(getActivity() instanceof OnNeedGotoRechargeListener)) {
            throw new ClassCastException("Hosting Activity must implement OnNeedGotoRechargeListener");
        }
        mOnNeedGotoRechargeListener = (OnNeedGotoRechargeListener) getActivity();
        if (!(getActivity() instanceof OnNeedBindCardListener)) {
            throw new ClassCastException("Hosting Activity must implement mOnNeedBindCardListener");
        }
        mOnNeedBindCardListener = (OnNeedBindCardListener) getActivity();
    }


    @Override
    public void onResume() {
        // Registering again on every resume makes the host's back handling target this fragment
        // after it comes back into view, for example on return from the withdrawal screen.
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are reloaded from the arguments each time the view is created, so a card or
        // password state set later through onBankCardBinded or onPayPasswordSet is replaced by the
        // original argument values if the view is rebuilt.
        mHasPayPassword = getArguments().getBoolean(EXTRA_HAS_PAY_PASSWORD);
        mDefaultCard = (BankCardInfo) getArguments().getSerializable(EXTRA_DEFAULT_CARD);
        mBalance = getArguments().getDouble(EXTRA_BALANCE);
        mOperationType = getArguments().getInt(EXTRA_TYPE);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_balance, null);
        mBalanceTextView = (TextView) rootView.findViewById(R.id.tv_fragment_myAccount_balance);
        // Drops a trailing ".0" from whole amounts: 150.0 gives "150.0", lastIndexOf(".0") is 3,
        // result "150"; 12.5 stays "12.5"; a value printed in exponent form such as "1.0E7" does
        // not end with ".0" and is shown unchanged.
        String money = String.valueOf(mBalance);
        if (money.endsWith(".0")) {
            money = money.substring(0, money.lastIndexOf(".0"));
        }
        mBalanceTextView.setText(money);
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.include_fragment_myAccount_titlebar);
        mTitleBarView.setLeftViewBack();
        mTitleBarView.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackHandledInterface.onFragmentBackClick();
            }
        });
        mTitleBarView.setTitle(getString(R.string.fragment_myAccount_withdrawCash_title));
        // The branch runs during view creation, so the fragment acts as a dispatcher: type 102
        // without a pay password asks the host to set one, type 102 with one goes to recharge with
        // a null password, and otherwise a missing card asks for binding while a present card
        // starts the withdrawal screen.
        if (mOperationType == 102) {
            if (!mHasPayPassword) {
                mOnNeedGotoSetPayPasswordListener.needGotoSetPayPassword();
            } else {
                gotoRechargeFragment(null, mDefaultCard);
            }
        } else {
            if (mDefaultCard == null) {//修改默认bank卡
                mOnNeedBindCardListener.onNeedBindCard();
            } else {
                WithDrawelBalanceActivity.startActivityForResult(getActivity(), REQUESTCODE_WITHDRAWEL, mHasPayPassword, mDefaultCard, mBalance);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Same withdraw and recharge routing as in onCreateView, chosen here by the clicked
        // button's id.
        if (v.getId() == R.id.btn_fragment_myAccount_withdrawals) {
            if (mDefaultCard == null) {//修改默认bank卡
                mOnNeedBindCardListener.onNeedBindCard();
            } else {
                WithDrawelBalanceActivity.startActivityForResult(getActivity(), REQUESTCODE_WITHDRAWEL, mHasPayPassword, mDefaultCard, mBalance);
            }
        } else if (v.getId() == R.id.btn_fragment_myAccount_recharge) {
            if (!mHasPayPassword) {
                mOnNeedGotoSetPayPasswordListener.needGotoSetPayPassword();
            } else {
                gotoRechargeFragment(null, mDefaultCard);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request, including a cancel, closes the host with RESULT_OK.
        if (requestCode == REQUESTCODE_WITHDRAWEL) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Called by the host once a pay password exists; marks it set so later recharge clicks skip
     * setup, and hands the new password to recharge together with the stored default card.
     */
    public void onPayPasswordSet(String password, BankCardInfo payCard) {
        mHasPayPassword = true;
        mSetPayPasswordSuccess = true;
        gotoRechargeFragment(password, mDefaultCard);
    }

    /**
     * Single route into recharge; md5Password is null when the password was already set before
     * this screen opened.
     */
    private void gotoRechargeFragment(String md5Password, BankCardInfo payCard) {
        mOnNeedGotoRechargeListener.needGotoRecharge(md5Password, payCard);
    }

    /**
     * Storing the bound card makes the next withdrawal click start the withdrawal screen instead
     * of asking for binding again.
     */
    public void onBankCardBinded(BankCardInfo cardInfo) {
        mDefaultCard = cardInfo;
    }

    @Override
    public boolean onBack() {
        return false;
    }
}
