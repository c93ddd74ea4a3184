/*
 * Resets the payment password in two steps: an SMS verify-code fragment, then a set-password
 * fragment given the verify code and ID number from the first step. A new SMS code is requested
 * only when VerifyCodeTimeCount reports that the previous countdown has finished; otherwise the
 * verify fragment is shown at once. A confirmed password shows a toast and ends the activity with
 * RESULT_OK.
 */
package com.dradetor.framework.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.fragment.SetPayPasswordFragment;
import com.dradetor.framework.fragment.VerifyCodeFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;
import com.dradetor.framework.utils.VerifyCodeTimeCount;

public class ResetPayPasswordActivity extends BaseActivity implements VerifyCodeFragment.VerifyCodeListener,
		OnSetPasswordConfirmedListener, BackHandledInterface {
	private OnBackListener mSelectedFragment;
	private VerifyCodeFragment mVerifyCodeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_single_fragment);
		// If the countdown from an earlier request is still running, the code already sent is
		// reused and no new SMS is requested.
		if (VerifyCodeTimeCount.getInstance(mContext).isFinish()) {
			CommonRequest.getVerifyCode(mContext, new JsonHttpResponseHandler<BaseResponse>(
					mContext, true) {
				@Override
				protected void onSuccess(String jsonStr, BaseResponse bean) {
					// A failed result or a failed request closes the screen, since the verify step
					// is shown only after a code has been sent.
					if (!isResultOK(bean)) finish();
					else {
						Toast.makeText(mContext, R.string.send_sms_verify_code_success,
								Toast.LENGTH_LONG).show();
						mVerifyCodeFragment = VerifyCodeFragment
								.getInstance(VerifyCodeFragment.BindType.ChangePassword);
						getSupportFragmentManager().beginTransaction()
								.add(R.id.fragment_container, mVerifyCodeFragment).commitAllowingStateLoss();
					}
				}

				@Override
				public void onFailure(String errorInfo) {
					finish();
				}
			});
		} else {
			// This fragment is not put on the back stack, so it stays as the base step that back
			// handling finishes from.
			mVerifyCodeFragment = VerifyCodeFragment.getInstance(VerifyCodeFragment.BindType.ChangePassword);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mVerifyCodeFragment).commit();
		}
	}

	@Override
	public void onRechargeResult(boolean success, double balance) {

	}

	@Override
	public void onGetVerifyInfo(String verifyCode, String idCardNum) {
		// Hides, rather than removes, the verify fragment and puts the transaction on the back
		// stack, so popping it shows the verify step again.
		SetPayPasswordFragment futureFragment = SetPayPasswordFragment.getNewInstanceForReset(
				1, verifyCode, idCardNum);
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in,
						R.anim.abc_fade_out).hide(mVerifyCodeFragment)
				.add(R.id.fragment_container, futureFragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	@Override
	public void setSelectedFragment(OnBackListener selectedFragment) {
		this.mSelectedFragment = selectedFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && mSelectedFragment != null) {
			if (!mSelectedFragment.onBack()) onFragmentBackClick();
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	@Override
	public void onFragmentBackClick() {
		// The threshold is 0 because the base verify fragment is not on the back stack; one entry
		// means the set-password step is showing.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else finish();
	}

	@Override
	public void onSetPasswordConfirmed(String password, BankCardInfo payCard) {
		Toast.makeText(mContext, R.string.activity_reset_pay_password_success, Toast.LENGTH_LONG)
				.show();
		setResult(RESULT_OK);
		finish();
	}
}
