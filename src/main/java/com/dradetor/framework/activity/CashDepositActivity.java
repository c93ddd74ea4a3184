/*
 * Screen that shows a deposit status label and amount taken from the launching intent and lets the
 * user request release of the deposit. The button opens a tip dialog, and its confirm action calls
 * onPasswordInput directly with nulls, which sends the release request. On success the screen
 * toasts the server message, returns RESULT_OK and finishes. Otherwise it pops the fragment back
 * stack. showPayPasswordFragment can push a password-input fragment into fragment_container, and
 * the pay-state callbacks do nothing.
 */
package com.dradetor.framework.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.HttpApi;
import com.dradetor.framework.http.ResponseHandler;
import com.dradetor.framework.pay.PasswordInputListener;
import com.dradetor.framework.pay.PayState;
import com.dradetor.framework.pay.PayStateListener;
import com.dradetor.framework.fragment.InputPayPasswordFragment;
import com.dradetor.framework.utils.DialogUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;

public class CashDepositActivity extends FragmentActivity implements PasswordInputListener, PayStateListener {
    /**
     * Intent extra keys: the status text to display, the int flag that gates the button, and the
     * amount as a string.
     */
    public static final String EXTRA_SUBTYPE_STATUS = "subtypestatus";
    public static final String EXTRA_SUBTYPE_STATUS_INT = "SUBTYPESTATUS_INT";
    public static final String EXTRA_MONEY = "MONEY";

    private String subTypeStatus;
    private String money;
    private FragmentTransaction fragmentTransaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_deposit);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar1);
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setTitle(getTitle().toString());

        subTypeStatus = getIntent().getStringExtra(EXTRA_SUBTYPE_STATUS);
        // The money extra is expected to be a numeric string, since it is parsed below with
        // Double.valueOf.
        money = getIntent().getStringExtra(EXTRA_MONEY);
        ((TextView) findViewById(R.id.tv_d)).setText(subTypeStatus);
        ((TextView) findViewById(R.id.tv_money)).setText("￥" + money);
        // When this extra is missing it defaults to 1, which disables the button.
        int overdueTag = getIntent().getIntExtra(EXTRA_SUBTYPE_STATUS_INT, 1);
        // the refund button only works when the status flag is 0 and there is money to refund
        if (overdueTag != 0 || Double.valueOf(money) <= 0) {
            findViewById(R.id.btn).setEnabled(false);
        }
    }

    public void okClick(View v) {
        // The confirm listener gets the Dialog from the clicked view's tag in order to dismiss it.
        DialogUtil.showTipDialog(this, "保证金申请退还成功后，预计0-3个工作日内退回钱包余额！", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the password fragment and sends the release request with no password and
                // no card.
                onPasswordInput(null, null);
                ((Dialog) v.getTag()).dismiss();
            }
        });

    }

    public void showPayPasswordFragment(BankCardInfo bankCardInfo) {
        // Fixed values are handed to the fragment unchanged.
        int authType = 3;
        double payAmount = 0;
        InputPayPasswordFragment fragment = InputPayPasswordFragment.getNewInstance(authType, payAmount, bankCardInfo);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // The transaction is added to the back stack under the fragment's class name, so the
        // popBackStack call in the failure branch removes it.
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, but the transaction can then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onPasswordInput(String s, BankCardInfo bankCardInfo) {
        HttpApi.releaseDeposit(this, new ResponseHandler<BaseResponse>(this, true) {


            @Override
            protected void onSuccess(String s, BaseResponse baseResponse) {
                super.onSuccess(s, baseResponse);
                // The result is set and the screen closes only when isResultOK accepts the
                // response, so the caller sees RESULT_OK just for a successful release.
                if (isResultOK(baseResponse)) {
                    Toast.makeText(mContext, baseResponse.message, Toast.LENGTH_SHORT).show();
                    CashDepositActivity.this.setResult(RESULT_OK);
                    CashDepositActivity.this.finish();
                } else {
                    // On failure the top back-stack entry is popped, which closes the password
                    // fragment if one was shown. With an empty back stack this has no effect.
                    CashDepositActivity.this.getSupportFragmentManager().popBackStack();
                }
                // Logs the raw response text for both outcomes.
                LogUtil.log("********************* release account balance = " + s);
            }
        });
    }

    @Override
    public void onPayStateChanged(PayState state) {

    }

    @Override
    public void onClose() {

    }
}
