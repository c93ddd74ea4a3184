/*
 * Collects a cardholder name and card number, checks them locally, then asks the server for the
 * card's bank type. On a usable answer it hands a filled BankCardInfo to the hosting activity for
 * the card-details step. The host must implement both BackHandledInterface and
 * OnBindBankCardListener, because back clicks and the next step are handed to it. The next button
 * and the Done key on the card-number field share one validation path. Each navigation records a
 * statistics action whose path is chosen from static state held by MyBankCardActivity and
 * AccountBalanceActivity.
 */
package com.dradetor.framework.fragment;

import android.os.Bundle;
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

import com.dradetor.framework.R;
import com.dradetor.framework.activity.AccountBalanceActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.framework.activity.MyAccountActivity;
import com.dradetor.framework.activity.MyBankCardActivity;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.CardTypeInfo;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBindBankCardListener;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.TitleBarView;

/**
 * 添加银行卡
 * <p/>
 */
public class AddBankCardFragment extends BaseFragment implements
        View.OnClickListener, TextView.OnEditorActionListener {

    public static final String TAG = "tag_addBankCardFragment";

    public static final String ARG_CASH_DOUBLE = "inputBankCardInfoFragment_arg_cash";

    private EditText mEtName;

    private EditText mEtCardNum;

    private BackHandledInterface mBackHandledInterface;

    private OnBindBankCardListener mBindBankCardListener;
    /**
     * Supported-bank value read from preferences; it is passed to WebViewActivity when the link is
     * tapped, and an empty value hides the link.
     */
    private String mBankInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks run in onCreate, so a host missing either interface fails at once instead of
        // leaving a null delegate for a later back or next click.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException(
                    "Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }

        if (!(getActivity() instanceof OnBindBankCardListener)) {
            throw new ClassCastException(
                    "Hosting Activity must implement OnBindBankCardListener");
        } else {
            mBindBankCardListener = (OnBindBankCardListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the layout's root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_add_bank_card, null);

        TitleBarView titleBar = (TitleBarView) view
                .findViewById(R.id.common_titlebar1);
        // onClick recognises the back tap by the id R.id.iv_commmon_titlebar_back.
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle(getString(R.string.add_bank_card));

        mEtName = (EditText) view.findViewById(R.id.et_cardholder);
        mEtCardNum = (EditText) view.findViewById(R.id.et_card_num);
        mEtCardNum.setOnEditorActionListener(this);

        view.findViewById(R.id.tv_check_supported_bank).setOnClickListener(this);
        view.findViewById(R.id.btn_next_step).setOnClickListener(this);

        mBankInfo = PrefHelper.getInstance(mContext).getString("pay_support_bank", "");

        // With no stored supported-bank value the link is hidden, so the web page can only be
        // opened when a non-empty value exists.
        if (TextUtils.isEmpty(mBankInfo)){
            view.findViewById(R.id.tv_check_supported_bank).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_check_supported_bank).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_commmon_titlebar_back) {
            mBackHandledInterface.onFragmentBackClick();
        } else if (id == R.id.btn_next_step) {
            next();
        } else if (id == R.id.tv_check_supported_bank) {
            // 查看支持的银行
            if (from(MyBankCardActivity.class)){
                if (MyBankCardActivity.from == MyAccountActivity.class){
                    addAction(PayActions.MyCard.AddCard.Goto_BankList);
                } else if (AccountBalanceActivity.setPayPasswordSuccess){
                    addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.MyCard.AddCard.Goto_BankList");
                } else {
                    addAction(PayActions.Recharge.InputPaymentPassword.MyCard.AddCard.Goto_BankList);
                }
            } else {
                if (AccountBalanceActivity.setPayPasswordSuccess){
                    addAction(PayActions.SetUpPaymentPassword.AddCard.Goto_BankList);
                } else {
                    addAction(PayActions.Recharge.AddCard.Goto_BankList);
                }
            }
            // A failure to open the page only prints its stack trace, and the fragment stays as it
            // is.
            try {
                WebViewActivity.startActivity(this, mBankInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a long toast: empty name, name
     * format, empty card number, then length.
     */
    private void next(){
        String name = mEtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, R.string.input_cardholder_name, Toast.LENGTH_LONG).show();
            return;
        }

        if (!FormatValidater.isName(name)) {
            Toast.makeText(mContext, R.string.name_format_error, Toast.LENGTH_LONG).show();
            return;
        }

        String cardNum = mEtCardNum.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            Toast.makeText(mContext, R.string.input_card_num, Toast.LENGTH_LONG).show();
            return;
        }

        // Accepts 15 to 23 characters inclusive. For example, a 16-character number passes and a
        // 14-character one shows card_num_error. Only the length is checked here.
        int len = cardNum.length();
        if (len < 15 || len > 23) {
            Toast.makeText(mContext, R.string.card_num_error, Toast.LENGTH_LONG).show();
            return;
        }

        Tool.hideKeyboard(getActivity());
        submit(name, cardNum);
    }

    /**
     * Sends the name and number to CommonRequest.getCardType. The answer arrives later in
     * onSuccess, by which time the fragment may have been hidden or removed.
     */
    public void submit(final String name, final String cardNum){
        CommonRequest.getCardType(mContext, name, cardNum, new JsonHttpResponseHandler<CardTypeInfo>(mContext,
                true) {
            @Override
            protected void onSuccess(String content, CardTypeInfo json) {
                super.onSuccess(content, json);

                // Drops the answer when the fragment is no longer visible, so no toast, navigation
                // or action happens on a screen the user has left.
                if (!AddBankCardFragment.this.isVisible()) {
                    return;
                }

                LogUtil.d("-----------Card Type-------- " + content);
                // When isResultOK fails, nothing more happens here beyond what the base onSuccess
                // did.
                if (isResultOK(json)) {
                    // Both bankType and bankName must be present; if either is empty, the user
                    // gets a generic failure toast and stays on this page.
                    if (TextUtils.isEmpty(json.data.card.bankType)
                            || TextUtils.isEmpty(json.data.card.bankName)) {
                        Toast.makeText(mContext,
                                R.string.service_unknow_fail,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    BankCardInfo info = new BankCardInfo();
                    info.name = name;
                    info.cardNum = cardNum;
                    info.bankName = json.data.card.bankName;
                    info.bankType = json.data.card.bankType;
                    // bankTypeCode is copied without an emptiness check, unlike the two fields
                    // checked above.
                    info.bankTypeCode = json.data.card.bankTypeCode;

                    // Navigation is handed to the host before the statistics action is recorded.
                    mBindBankCardListener.gotoInputBankCardInfo(info);

                    // Same source-based choice as the supported-bank action, with one more branch.
                    // From MyBankCardActivity reached through InputPayPasswordFragment, the
                    // pay-password flag picks the path. Any other MyBankCardActivity source uses
                    // the recharge path. From AccountBalanceActivity the flag decides, and from
                    // neither source no action is recorded.
                    if (from(MyBankCardActivity.class)){
                        if (MyBankCardActivity.from == MyAccountActivity.class){
                            addAction(PayActions.MyCard.AddCard.Goto_AddCardInformation);
                        } else if (MyBankCardActivity.from == InputPayPasswordFragment.class){
                            if (AccountBalanceActivity.setPayPasswordSuccess){
                                addAction("me.MyAccount.SetUpPaymentPassword.ConfirmPaymentPassword.Recharge.InputPaymentPassword.MyCard.AddCard.Goto_AddCardInformation");
                            } else {
                                addAction(PayActions.Recharge.InputPaymentPassword.MyCard.AddCard.Goto_AddCardInformation);
                            }
                        } else {
                            addAction(PayActions.Recharge.AddCard.Goto_AddCardInformation);
                        }
                    } else if (from(AccountBalanceActivity.class)){
                        if (AccountBalanceActivity.setPayPasswordSuccess){
                            addAction(PayActions.SetUpPaymentPassword.AddCard.Goto_AddCardInformation);
                        } else {
                            addAction(PayActions.Recharge.AddCard.Goto_AddCardInformation);
                        }
                    }

                }

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action starts validation; returning false for other actions leaves them to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            next();
            return true;
        }

        return false;
    }
}
