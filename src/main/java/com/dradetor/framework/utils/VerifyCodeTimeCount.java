/*
 * A single shared 60-second countdown that ticks every second. While it runs, it disables a
 * registered TextView and shows the remaining seconds through recover_countdown. When it finishes,
 * it restores the recover text and re-enables the view. Because the instance is shared, a
 * recreated screen can register its new TextView and call startTimeCount to pick up the running
 * count.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dradetor.framework.R;

public class VerifyCodeTimeCount extends CountDownTimer {
	
	private static VerifyCodeTimeCount mTimeCount;
	private TextView mTextView;
	private boolean mIsFinish = true;
	private long      mCurrntTime = -1;
	private Context    mContext;
	
	private VerifyCodeTimeCount(Context context) {
		super(60000, 1000);
		mContext = context;
	}
	
	public static VerifyCodeTimeCount getInstance(Context context) {
		if (null == mTimeCount) {
			// Later calls ignore their context; the first context passed stays held for string
			// lookups.
			mTimeCount = new VerifyCodeTimeCount(context);
		}
		return mTimeCount;
	}
	
	public void register(TextView textView) {
		mTextView = textView;
	}
	
	public boolean isFinish() {
		return mIsFinish;
	}
	
	public synchronized void startTimeCount() {
		if (null != mTextView) {
			mTextView.setEnabled(false);
		}
		
		// Calling this while the timer is running does not restart it. It only repaints the
		// seconds saved by the last tick, for example 42, until the next onTick.
		if (mIsFinish || mCurrntTime == 0) {
			mTimeCount.start();
			mIsFinish = false;
		} else {
			if (null != mTextView) {
				mTextView.setText(mContext.getString(R.string.recover_countdown,
						mCurrntTime));
			}
		}
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		if (!mIsFinish) {
			mCurrntTime = millisUntilFinished / 1000;
			 if (null != mTextView) {
				 mTextView.setText(mContext.getString(
						R.string.recover_countdown, mCurrntTime));
			}
		}
	}
	
	@Override
	public void onFinish() {
		if (null != mTextView) {
			mTextView.setText(R.string.recover);
			mTextView.setEnabled(true);
		}
		mIsFinish = true;
	}
}
