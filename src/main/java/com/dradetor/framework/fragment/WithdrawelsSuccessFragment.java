/*
 * Shows a finished withdrawal from the bean passed in the arguments: card number, holder name, fee
 * and cash amount to two decimals, order number, info and progress text. Every exit, whether
 * title-bar back, system back through onBack or a missing bean, sets RESULT_OK on the hosting
 * activity and finishes it. The host must implement BackHandledInterface.
 */
package com.dradetor.framework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.WithDrawleSuccessBean;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.view.TitleBarView;

public class WithdrawelsSuccessFragment extends BaseFragment implements OnBackListener {
	private WithDrawleSuccessBean bean;
	private TitleBarView mTitleBarView;
	private BackHandledInterface mBackHandledInterface;

	// mOnBackListener 要返回四为RESULT_OK(-1)
	private OnClickListener mOnBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The result is set before finish so the caller of this activity receives RESULT_OK.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws at creation unless the host implements BackHandledInterface, then registers so
		// back presses reach onBack.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			mBackHandledInterface = (BackHandledInterface) getActivity();
			mBackHandledInterface.setSelectedFragment(this);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Re-registers when shown again so back presses return to this fragment.
		if (!hidden && null != mBackHandledInterface)
			mBackHandledInterface.setSelectedFragment(this);
		super.onHiddenChanged(hidden);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		bean = (WithDrawleSuccessBean) getArguments().getSerializable("bean");
		if (null == bean) {
			// Without a bean the activity is finished at once and no view is built; the listener
			// ignores its view argument, so null is passed.
			mOnBackListener.onClick(null);
			return null;
		}

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_withdrawels_success, null);

		TextView cardNumber = (TextView) rootView.findViewById(R.id.fragment_withdrawels_success_cardNumber);
		cardNumber.setText(bean.bankId);
		TextView userName = (TextView) rootView.findViewById(R.id.fragment_withdrawels_success_name);
		userName.setText(bean.bankHoldName);
		TextView fee = (TextView) rootView.findViewById(R.id.fragment_withdrawels_success_fee);
		// "%.2f" rounds to two decimals in the default locale, e.g. 3.5 shows as "3.50".
		fee.setText(String.format("%.2f", bean.fee));
		TextView sn = (TextView) rootView.findViewById(R.id.fragment_withdrawels_success_orderNumber);
		sn.setText(bean.sn);
		TextView cashAmount = (TextView) rootView.findViewById(R.id.fragment_withdrawels_success_cash);
		cashAmount.setText(String.format("%.2f", bean.cashAmount));
		TextView info = (TextView) rootView.findViewById(R.id.fragment_withdrawels_success_info);
		info.setText(bean.info);
		TextView progress = (TextView) rootView.findViewById(R.id.fragment_withdrawels_success_progress);
		progress.setText(bean.progress);

		// titlebar//
		mTitleBarView = (TitleBarView) rootView.findViewById(R.id.tbv_fragment_withdrawels_balance_success_titlebar);
		mTitleBarView.setLeftViewBack();
		mTitleBarView.setTitle(getString(R.string.fragment_withdrawelsBalance_success_title));
		mTitleBarView.setOnBackClickListener(mOnBackListener);

		return rootView;
	}

	@Override
	public boolean onBack() {
		mOnBackListener.onClick(null);
		// Returning true tells the host the back press was handled here.
		return true;
	}

	/**
	 * The "bean" key must match the one read in onCreateView.
	 */
	public static WithdrawelsSuccessFragment getNewInstance(WithDrawleSuccessBean bean) {
		WithdrawelsSuccessFragment fragment = new WithdrawelsSuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		fragment.setArguments(bundle);

		return fragment;
	}

}
