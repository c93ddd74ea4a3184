/*
 * Runs the pay-password change as two fragments in one container: the old password is entered
 * first, then a new one is set. Confirming the new one ends the activity with RESULT_OK and a
 * success toast. The fragment that owns the Back key registers itself through setSelectedFragment,
 * and onKeyDown gives that fragment the first chance to handle Back.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.fragment.InputPayPasswordFragment;
import com.dradetor.framework.fragment.SetPayPasswordFragment;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;

public class ChangePayPasswordActivity extends BaseActivity implements OnGetInputPasswordListener, OnSetPasswordConfirmedListener, BackHandledInterface {
    private OnBackListener mSelectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_single_fragment);
        // The old-password step is not added to the back stack, so it stays the bottom screen of
        // the flow.
        InputPayPasswordFragment inputPayPasswordFragment = InputPayPasswordFragment.getNewInstance(4, 0.0, null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, inputPayPasswordFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void OnGetInputPassword(String oldPassword, BankCardInfo cardInfo) {
        // Only the old password is passed on to the new-password step. Adding this transaction to
        // the back stack lets Back return to the old-password step.
        SetPayPasswordFragment setPayPasswordFragment = SetPayPasswordFragment.getNewInstanceForChangePassword(3, oldPassword);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.fragment_container, setPayPasswordFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onSetPasswordConfirmed(String password, BankCardInfo payCard) {
        setResult(Activity.RESULT_OK);
        Toast.makeText(mContext, R.string.fragment_changePassword_success, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void setSelectedFragment(OnBackListener selectedFragment) {
        this.mSelectedFragment = selectedFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSelectedFragment != null) {
            // A fragment that returns false from onBack has not consumed the key, so the activity
            // pops one step or finishes. Either way, the event is consumed here.
            if (!mSelectedFragment.onBack()) {
                onFragmentBackClick();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFragmentBackClick() {
        // A back stack entry exists only while the new-password step is showing, so popping
        // returns to the old-password step. Otherwise the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            this.finish();
        }
    }
}
