/*
 * Shows a payment-success screen with a title, a message and an amount, then tells the host it is
 * done, either three seconds after onStart or when the fragment is destroyed. onCreate requires
 * the host to implement BackHandledInterface and OnFinishListener. The timer is a Runnable posted
 * on a Handler created in onStart and removed in onDestroy, and onDestroy calls onFinish whether
 * or not the timer already fired.
 */
package com.dradetor.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.view.TitleBarView;

public class PaySuccessFragment extends BaseDialogFragment implements OnBackListener {

    private BackHandledInterface mBackHandledInterface;
    private TitleBarView mTitleBarView;

    private TextView mSuccessTextView, mMoneyTextView;
    private String mTitleStr, mSuccessStr, mMoneyStr;
    private Handler mHandler;
    private OnFinishListener listener;

    /**
     * Posted with a 3000 ms delay in onStart; calls the host's finish callback through the
     * listener cast in onCreate.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onFinish();
        }
    };

    /**
     * Strings travel in the arguments Bundle; a null or empty title or success text later falls
     * back to the default success string, while the amount is shown as given.
     */
    public static PaySuccessFragment getNewInstance(String title, String successText, String moneyStr) {
        PaySuccessFragment to = new PaySuccessFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("successText", successText);
        args.putString("moneyStr", moneyStr);
        to.setArguments(args);
        return to;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        mBackHandledInterface = (BackHandledInterface) getActivity();
        if (!(getActivity() instanceof OnFinishListener)) {
            throw new ClassCastException("Hosting Activity must implement OnFinishListener");
        }
        listener = (OnFinishListener) getActivity();
        // Makes this fragment the target of the host's back dispatch as soon as it is created.
        mBackHandledInterface.setSelectedFragment(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Registers again only when the fragment becomes visible, so a hidden fragment does not
        // take back dispatch from the one shown.
        if (!hidden && mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        mTitleStr = args.getString("title");
        mSuccessStr = args.getString("successText");
        mMoneyStr = args.getString("moneyStr");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pay_success, null);
        mSuccessTextView = (TextView) rootView.findViewById(R.id.tv_pay_success);
        mMoneyTextView = (TextView) rootView.findViewById(R.id.tv_pay_money);
        // An empty or null message falls back to R.string.fragment_paySuccess_success, the same
        // default the title uses below.
        mSuccessTextView.setText(TextUtils.isEmpty(mSuccessStr) ? getString(R.string.fragment_paySuccess_success) : mSuccessStr);
        mMoneyTextView.setText(mMoneyStr);
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.tbv_fragment_paySuccess_titlebar);
        // The back button is hidden, so the screen is left through the timer or the host.
        mTitleBarView.setBackVisiable(false);
        mTitleBarView.setTitle(TextUtils.isEmpty(mTitleStr) ? getString(R.string.fragment_paySuccess_success) : mTitleStr);
        return rootView;
    }

    public void onStart() {
        super.onStart();
        // Created here rather than in onCreate, so onDestroy relies on onStart having run; 3000 ms
        // is the auto-finish delay.
        mHandler = new Handler();
        mHandler.postDelayed(finishRunnable, 3000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending Runnable stops the timer from firing after destruction; the host is
        // then notified directly.
        mHandler.removeCallbacks(finishRunnable);
        if (listener != null) {
            listener.onFinish();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBack() {
        return false;
    }

    /**
     * Implemented by the host, which decides what "finished" means once the success screen times
     * out or is destroyed.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
