/*
 * Runs one app-wide 60-second countdown with one-second ticks for a resend-code button. While it
 * runs, it disables the registered TextView and shows the remaining seconds; when it ends, it
 * restores the text and enables the view. Screens call register with their current TextView, so a
 * countdown started on one screen keeps showing on another.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dradetor.framework.R;

public class SignVerifyCodeTimeCount extends CountDownTimer {
    private static SignVerifyCodeTimeCount mTimeCount;
    
    private TextView mTextView;
    /**
     * True before the first start and after onFinish; false while a countdown runs.
     */
    private boolean mIsFinish = true;
    
    /**
     * Last remaining seconds seen by onTick; -1 before any tick.
     */
    private long mCurrntTime = -1;

    private Context mContext;

    private SignVerifyCodeTimeCount(Context context) {
        // 60s countdown
        super(60000, 1000);

        mContext = context;
    }

    /**
     * The context passed on first creation is kept for all later string lookups.
     */
    public static SignVerifyCodeTimeCount getInstance(Context context) {
        if (mTimeCount == null) {
            mTimeCount = new SignVerifyCodeTimeCount(context);
        }
        return mTimeCount;
    }

    public SignVerifyCodeTimeCount register(TextView textView) {
        mTextView = textView;
        
        return this;
    }

    public boolean isFinish() {
        return mIsFinish;
    }

    public synchronized void startTimeCount() {
        if (mTextView != null) {
            mTextView.setEnabled(false);
        }

        // Starts the timer only when it is idle or at zero. A call mid-countdown leaves the timer
        // alone and just shows the current remaining seconds on the newly registered view.
        if (mIsFinish || mCurrntTime == 0) {
            mTimeCount.start();
            mIsFinish = false;
        } else {
            if (mTextView != null) {
                mTextView.setText(mContext.getString(R.string.recover_countdown, mCurrntTime));
            }
        }
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        if (!mIsFinish) {
            // Example: 45,500 ms remaining gives 45 seconds.
            mCurrntTime = millisUntilFinished / 1000;
            if (mTextView != null) {
                mTextView.setText(mContext.getString(R.string.recover_countdown, mCurrntTime));
            }
        }
    }

    @Override
    public void onFinish() {
        if (mTextView != null) {
            mTextView.setText(R.string.recover);
            mTextView.setEnabled(true);
        }
        
        mIsFinish = true;
    }

}
