/*
 * Runs a balance-withdrawal flow inside a single fragment container. On first creation it adds the
 * amount-entry fragment, built from the balance and card in the launching intent and tagged with
 * its class name. When that fragment asks for a pay password, the activity swaps in a password
 * fragment on the back stack. The password callback pops that entry and hands the password back to
 * the amount fragment kept in a field, and a success callback swaps in a success fragment. Back
 * presses go first to the fragment registered through setSelectedFragment, then fall back to
 * popping the back stack or finishing.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.WithDrawleSuccessBean;
import com.dradetor.framework.fragment.InputPayPasswordFragment;
import com.dradetor.framework.fragment.WithdrawelsBalanceInputAmonutFragment;
import com.dradetor.framework.fragment.WithdrawelsSuccessFragment;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.interfaces.OnNeedGotoInputPayPasswordListener;
import com.dradetor.framework.interfaces.OnNeesGotoWithDrawelSuccessListener;

public class WithDrawelBalanceActivity extends BaseActivity implements BackHandledInterface, OnGetInputPasswordListener, OnNeesGotoWithDrawelSuccessListener, OnNeedGotoInputPayPasswordListener {

    /**
     * Intent extra keys shared by startActivityForResult, which writes them, and onCreate, which
     * reads the card and balance back.
     */
    private static final String EXTRA_DEFAULT_CARD = "extra_default_card";
    private static final String EXTRA_HAS_PAY_PASSWORD = "haspaypassword";
    private static final String EXTRA_BALANCE = "balance";

    /**
     * Fragment most recently registered through setSelectedFragment; onKeyDown offers it the back
     * key before the activity acts.
     */
    private OnBackListener mSelectedFragment;
    /**
     * Held so OnGetInputPassword can deliver the password to this same instance once the password
     * fragment has been popped.
     */
    private WithdrawelsBalanceInputAmonutFragment mWithdrawelsBalanceInputAmonutFragment;
    private boolean hasPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_single_fragment);
        BankCardInfo bankCardInfo = (BankCardInfo) getIntent().getSerializableExtra(EXTRA_DEFAULT_CARD);
        // Falls back to 0 when the launching intent has no balance extra.
        double balance = getIntent().getDoubleExtra(EXTRA_BALANCE, 0d);
        // After recreation the fragment manager has already restored the amount fragment, so it is
        // found by tag and reused instead of a second copy being added over it.
        if (savedInstanceState != null) {
            mWithdrawelsBalanceInputAmonutFragment = (WithdrawelsBalanceInputAmonutFragment) getSupportFragmentManager()
                    .findFragmentByTag(WithdrawelsBalanceInputAmonutFragment.class.getName());
        }
        if (mWithdrawelsBalanceInputAmonutFragment == null) {
            mWithdrawelsBalanceInputAmonutFragment = WithdrawelsBalanceInputAmonutFragment.getNewInstance(balance, bankCardInfo);

            // The class-name tag is what the lookup above depends on; this add is not put on the
            // back stack, so it remains the bottom screen that pops return to.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mWithdrawelsBalanceInputAmonutFragment, WithdrawelsBalanceInputAmonutFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Starts this activity with the three extras, so the result later reaches the caller's
     * onActivityResult with the given request code.
     */
    public static void startActivityForResult(Activity activity, int requestCode, boolean hasPayPassword, BankCardInfo bankCardInfo, double balance) {
        Intent intent = new Intent(activity, WithDrawelBalanceActivity.class);
        intent.putExtra(WithDrawelBalanceActivity.EXTRA_HAS_PAY_PASSWORD, hasPayPassword);
        intent.putExtra(WithDrawelBalanceActivity.EXTRA_DEFAULT_CARD, bankCardInfo);
        intent.putExtra(WithDrawelBalanceActivity.EXTRA_BALANCE, balance);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void OnGetInputPassword(String password, BankCardInfo payCard) {
        // Pops the entry named with the password fragment's class name, and everything above it,
        // so the amount fragment is showing again before it receives the password.
        getSupportFragmentManager().popBackStack(InputPayPasswordFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mWithdrawelsBalanceInputAmonutFragment.onGetPayPassword(password);
    }

    @Override
    public void needGotoInputPayPassword(double rechargeNumber, BankCardInfo bankCardInfo) {
        // Replace keeps a single fragment visible, and the back-stack name is the one
        // OnGetInputPassword pops by.
        InputPayPasswordFragment toFragment = InputPayPasswordFragment.getNewInstance(0, rechargeNumber, bankCardInfo);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.fragment_container, toFragment)
                .addToBackStack(InputPayPasswordFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onNeesGotoWithDrawelSuccess(WithDrawleSuccessBean bean) {
        WithdrawelsSuccessFragment toFragment = WithdrawelsSuccessFragment.getNewInstance(bean);
        // This entry is also named with the password fragment's class name, the same name that
        // OnGetInputPassword pops by.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.fragment_container, toFragment)
                .addToBackStack(InputPayPasswordFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void setSelectedFragment(OnBackListener selectedFragment) {
        mSelectedFragment = selectedFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If a fragment is registered and its onBack returns false, the activity pops or finishes
        // itself, and the key is consumed either way. With no registered fragment, RESULT_OK is
        // set and the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSelectedFragment != null) {
                if (!mSelectedFragment.onBack()) {
                    onFragmentBackClick();
                }
                return true;
            } else {
                setResult(Activity.RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentBackClick() {
        // Example: while the password fragment shows, the count is 1, so one pop returns to the
        // amount fragment; on the amount fragment the count is 0, so the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
