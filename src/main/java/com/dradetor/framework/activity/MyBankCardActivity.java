/*
 * Shows the user's bound bank cards and, depending on the launching intent, either returns one
 * picked card to the caller or lets the user unbind cards after entering a pay password.
 * getCardList reloads both the account info, which updates whether a pay password exists, and the
 * card list. A successful unbind or a successful bind result triggers another reload and marks the
 * screen as changed, so goBack reports RESULT_OK. Password entry and password setup run as
 * fragments stacked in R.id.fragment_container; their callbacks lead through OnGetInputPassword
 * into unbind. Both the back key and the title back button pop that fragment stack before the
 * activity finishes.
 */
package com.dradetor.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.adapter.BankCardListAdapter;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BankCradList;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.MyAccountBean;
import com.dradetor.framework.fragment.InputPayPasswordFragment;
import com.dradetor.framework.fragment.SetPayPasswordFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnGetInputPasswordListener, OnSetPasswordConfirmedListener, BackHandledInterface {
    /**
     * 请求选择银行卡
     */
    public static final int REQUEST_SELECT_CARD = 0x0bb9;

    /**
     * 请求是选择银行卡
     */
    public static final String REQUEST_IS_SELECT_CARD = "MyBankCardActivity_is_select_card";

    /**
     * 已经设置过密码
     */
    public static final String ALREADY_SET_PW = "MyBankCardActivity_already_set_pw";

    /**
     * 请求选择银行卡的结果
     */
    public static final String REQUEST_SELECT_CARD_RESULT = "MyBankCardActivity_select_card_result";

    /**
     * Static, so it is shared across instances; onClick sets it to MyAccountActivity.class or
     * InputPayPasswordFragment.class just before opening the bind screen, recording which flow the
     * add-card tap came from.
     */
    public static Class<?> from;

    private BankCardListAdapter mAdapter;

    /**
     * Backing list handed to the adapter in onCreate; it is created in the constructor so the
     * adapter gets a list from the start, and each reload clears and refills this same instance
     * instead of replacing it.
     */
    private List<BankCardInfo> mCardList;

    /**
     * Seeded from the ALREADY_SET_PW extra, then overwritten by getData's account response; it
     * decides whether an unbind tap asks for the existing password or goes to setting one.
     */
    private boolean mHasPassword = false;

    /**
     * Card whose unbind button was tapped last; OnGetInputPassword unbinds this card rather than
     * the one the fragment passes back.
     */
    private BankCardInfo mCurrentCardInfo;

    /**
     * Footer row holding the add-card entry; it is shown only when the server's canBindCard is 1.
     */
    private View footer;

    /**
     * 当前请求是否为选择银行卡
     */
    private boolean mIsSelectCard = false;

    /**
     * Set after a successful unbind or bind; goBack then finishes with RESULT_OK so the caller
     * knows the cards changed.
     */
    private boolean mIsChanged = false;

    /**
     * 在Fragment中重写onBackPressed
     */
    private OnBackListener mSelectedFragment;

    private ListView mListView;

    /**
     * Last OK account response from getData; its data.fitPwd feeds mHasPassword.
     */
    private MyAccountBean mAccountInfo;

    public MyBankCardActivity() {
        this.mCardList = new ArrayList<BankCardInfo>();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);

        Intent intent = getIntent();
        // The two extras set the screen's mode: select mode makes row taps return a card and is
        // passed to the adapter negated as its last argument, while the password flag stays false
        // until getData answers unless the extra says otherwise.
        mIsSelectCard = intent.getBooleanExtra(REQUEST_IS_SELECT_CARD, false);
        mHasPassword = intent.getBooleanExtra(ALREADY_SET_PW, false);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.common_titlebar1);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle(getString(R.string.my_bank_card));
        mListView = (ListView) findViewById(R.id.card_list);

        // 到绑定界面
        footer = LayoutInflater.from(this).inflate(R.layout.add_bank_card_item, null);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers; taps on its add-card row reach onClick.
        mListView.addFooterView(footer);
        footer.findViewById(R.id.layout_add_bank_card).setOnClickListener(this);

        mAdapter = new BankCardListAdapter(this, mCardList, this, !mIsSelectCard);
        mListView.setAdapter(mAdapter);

        // Initial load; the list view itself is made visible in the request's onFinish.
        getCardList();
    }

    /**
     * 获取我的信息
     */
    public void getData() {
        // The result only updates mHasPassword, so an unbind tap made before it arrives still uses
        // the intent's value; the isFinishing check drops responses that come back after the
        // screen has closed.
        CommonRequest.getAccountInfo(mContext, new JsonHttpResponseHandler<MyAccountBean>(mContext, true) {
            @Override
            protected void onSuccess(String json, MyAccountBean bean) {
                if (!isFinishing()) {
                    LogUtil.d("----------account json------------ " + json);
                    if (isResultOK(bean)) {
                        mAccountInfo = bean;
                        mHasPassword = mAccountInfo.data.fitPwd;
                    }
                }
            }

        });
    }

    /**
     * 获取银行卡列表
     */
    public void getCardList() {
        // Account info is requested alongside the cards, so the password flag is refreshed on
        // every reload, including those after an unbind or a new card.
        getData();
        CommonRequest.getCardList(this, new JsonHttpResponseHandler<BankCradList>(this, true) {

            @Override
            protected void onSuccess(String json, BankCradList bean) {
                if (!isFinishing()) {
                    super.onSuccess(json, bean);
                    LogUtil.d("bankList json = " + json);
                    if (isResultOK(bean)) {
                        // Refill the same list instead of replacing it, since both the adapter and
                        // onItemClick read mCardList.
                        mCardList.clear();
                        mCardList.addAll(bean.data.accountBanks);
                        mAdapter.setDataSource(mCardList);

                        mAdapter.update(0);
                        // Row taps only act in select mode; in any other mode the list is made
                        // non-clickable.
                        if (mIsSelectCard) {
                            mListView.setOnItemClickListener(MyBankCardActivity.this);
                        } else {
                            mListView.setClickable(false);
                        }
                        // Example: canBindCard 1 shows the add-card footer, while 0 or any other
                        // value hides it.
                        if (bean.data.canBindCard == 1) {
                            footer.setVisibility(View.VISIBLE);
                        } else {
                            footer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtil.d("---------------Show ListView-------------");
                mListView.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onClick(final View v) {
        // The title back button, the footer's add-card row and each row's unbind button, which
        // carries its BankCardInfo as a tag, all lead here.
        final int i = v.getId();
        if (i == R.id.iv_commmon_titlebar_back) {
            goBack();

        } else if (i == R.id.layout_add_bank_card) {// 跳到银行卡添加页面
            // Chooses the statistics action and the value of the static from field by where the
            // screen was opened; AccountBalanceActivity.setPayPasswordSuccess selects between the
            // two action paths.
            if (from(MyAccountActivity.class)) {
                addAction(PayActions.MyCard.Goto_AddCard);
                from = MyAccountActivity.class;
            } else {
                if (AccountBalanceActivity.setPayPasswordSuccess) {
                    addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.MyCard.Goto_AddCard");
                } else {
                    addAction(PayActions.Recharge.InputPaymentPassword.MyCard.Goto_AddCard);
                }
                from = InputPayPasswordFragment.class;
            }
            // Passes the current password flag; a RESULT_OK from the bind screen comes back under
            // REQUEST_SELECT_CARD to onActivityResult.
            BindBankCardActivity.startActivityForBindCard(this, mHasPassword, REQUEST_SELECT_CARD);

        } else if (i == R.id.tv_unbunding) {// 银行卡解绑
            // The card is remembered now because the password arrives later through a fragment
            // callback that reads mCurrentCardInfo.
            mCurrentCardInfo = (BankCardInfo) v.getTag();
            if (mHasPassword) {
                getPassWord(mCurrentCardInfo); // 获取密码和卡信息
            } else {
                gotoSetPassword();
            }
        }
    }

    /**
     * 跳到设置支付密码的页面
     */
    public void gotoSetPassword() {
        // Slides in a set-password fragment and pushes it on the back stack so back navigation
        // pops it; commitAllowingStateLoss lets the commit proceed even after state has been
        // saved. Its confirmation arrives in onSetPasswordConfirmed.
        SetPayPasswordFragment setPayPasswordFragment = SetPayPasswordFragment
                .getNewInstanceForAddCard(2);
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_left,
                R.anim.activity_in_from_left, R.anim.activity_out_to_right)
                .replace(R.id.fragment_container, setPayPasswordFragment)
                .addToBackStack(SetPayPasswordFragment.class.getName()).commitAllowingStateLoss();
        addAction(PayActions.MyCard.Goto_SetUpPaymentPassword);
    }

    /**
     * 设置输入支付密码的信息
     * 
     * @param cardInfo
     */
    public void getPassWord(final BankCardInfo cardInfo) {
        // Fades in the password-entry fragment for the chosen card on the back stack; the entered
        // password comes back through OnGetInputPassword.
        InputPayPasswordFragment fragment = InputPayPasswordFragment.getNewInstance(
                3, 0.0, cardInfo);
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
        fTransaction.replace(R.id.fragment_container, fragment);

        fTransaction.addToBackStack(fragment.getClass().getName());
        fTransaction.commitAllowingStateLoss();
        addAction(PayActions.MyCard.Goto_InputPaymentPassword);
    }

    /**
     * 解绑卡
     * 
     * @param cardInfo
     * @param payPassword
     */
    public void unbind(final BankCardInfo cardInfo, final String payPassword) {
        // Sends the card id and password; on an OK result the card is removed locally so the list
        // updates at once, then the list is reloaded from the server and the screen is marked
        // changed. A non-OK result only records the wrong-password action.
        CommonRequest.unBind(mContext, cardInfo.id, payPassword, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String json, BaseResponse bean) {
                super.onSuccess(json, bean);
                if (!isFinishing()) {
                    super.onSuccess(json, bean);
                    LogUtil.d("bankList json = " + json);
                    if (!isResultOK(bean)) {
                        addAction(PayActions.MyCard.InputPaymentPassword.Wrong, "", ActionExtrasUtil.getMeta(
                                "paypassword", ""));
                    } else {
                        addAction(PayActions.MyCard.InputPaymentPassword.Right, "", ActionExtrasUtil.getMeta(
                                "paypassword", ""));
                        // Removes the same object that was passed in, so the row disappears before
                        // the server reload arrives.
                        mCardList.remove(cardInfo);
                        mAdapter.setDataSource(mCardList);
                        mAdapter.update(0);

                        getCardList();
                        mIsChanged = true;
                        Toast.makeText(MyBankCardActivity.this, R.string.pay_unbind_success, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind reloads; a cancelled bind leaves the list and mIsChanged as they
        // were.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_CARD) {
            getCardList();
            mIsChanged = true;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, final View view, final int position, final long arg3) {
        // The size check keeps a footer tap from reaching get(): with 2 cards, positions 0 and 1
        // pass, while the footer at position 2 fails because 2 < 3.
        if (null != mCardList && mCardList.size() >= position + 1 && mIsSelectCard) {
            if (AccountBalanceActivity.setPayPasswordSuccess) {
                addAction(PayActions.Recharge.InputPaymentPassword.MyCard.Goto_InputPaymentPassword);
            } else {
                addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.MyCard.Goto_InputPaymentPassword");
            }
            Intent intent = new Intent();
            // The chosen card goes back to the caller under REQUEST_SELECT_CARD_RESULT.
            intent.putExtra(REQUEST_SELECT_CARD_RESULT, mCardList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 退出
     */
    public void goBack() {
        // With a fragment on the back stack, back only pops it; with none, the activity finishes
        // and reports RESULT_OK if the cards changed.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (mIsChanged) {
                setResult(RESULT_OK);
            }
            this.finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void setSelectedFragment(final OnBackListener selectedFragment) {
        mSelectedFragment = selectedFragment;
    }

    // 帧布局退出
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // When a fragment has registered through setSelectedFragment, the back key goes to its
        // onBack first, and goBack runs only if that returns false; either way the key counts as
        // handled. Other keys, or no registered fragment, fall through to the default handling.
        boolean isHandled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && mSelectedFragment != null) {
            if (!mSelectedFragment.onBack()) {
                onFragmentBackClick();
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    @Override
    public void onFragmentBackClick() {
        goBack();
    }

    @Override
    public void OnGetInputPassword(final String password, final BankCardInfo payCard) {
        // Unbinds the card remembered in onClick; the payCard argument is not read.
        unbindCard(mCurrentCardInfo, password);
    }

    @Override
    public void onSetPasswordConfirmed(final String password, final BankCardInfo payCard) {
        // A newly set password goes straight on to unbinding, along the same path as an entered
        // existing one.
        OnGetInputPassword(password, payCard);
    }

    private void unbindCard(final BankCardInfo card, final String password) {
        // The request is sent and the password fragment is popped at once, without waiting for the
        // response.
        unbind(card, password);
        getSupportFragmentManager().popBackStack();
    }
}
