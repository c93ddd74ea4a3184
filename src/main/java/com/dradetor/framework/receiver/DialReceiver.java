/*
 * Keeps one shared outgoing-call receiver for an activity, or for a fragment's activity, along
 * with the page that asked to dial. Each register call first unregisters and clears the page, then
 * stores and registers the new receiver. The receiver acts only while that page is set, and only
 * when the dialed number contains its own number.
 */
package com.dradetor.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.fragment.BaseDialFragment;

public class DialReceiver {


	/**
	 * Created on the first getInstance call and returned on every later call, so all callers share
	 * the one stored receiver.
	 */
	private static DialReceiver mDialReceiver;
	/**
	 * 拨打电话的广播接收器
	 */
	protected PhBroadcastReceiver mPhBroadcastReceiver;
	/**
	 * 当前拨打电话的页面,当前界面可能存在多个按钮可以拨打电话,使用这个值判断是哪个按钮发送的请求.
	 */
	private static String mCurrentPage;

	private DialReceiver() {
	}

	public static DialReceiver getInstance() {
		if (mDialReceiver == null) {
			mDialReceiver = new DialReceiver();
		}
		return mDialReceiver;
	}

	/**
	 * 注册拨打电话的广播的接收
	 * 
	 * @param activity
	 *            当前处理拨打电话的Activity
	 * @param currentPage
	 *            当前做电话跳转的界面
	 * @param phBroadcastReceiver
	 */
	public void registerDailReceiver(BaseDialActivity activity,
			String currentPage, PhBroadcastReceiver phBroadcastReceiver) {
		// Unregistering first drops any receiver left from an earlier call, so one screen never
		// holds two registrations; it also clears the page, which is set again below.
		unRegisterDailReceiver(activity);
		IntentFilter mPhIntentFilter = new IntentFilter();
		mPhIntentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		mPhBroadcastReceiver = phBroadcastReceiver;
		mCurrentPage = currentPage;
		activity.registerReceiver(mPhBroadcastReceiver, mPhIntentFilter);
	}

	/**
	 * 取消注册,必须和registerDailReceiver同时用
	 * 
	 * @param activity
	 */
	public void unRegisterDailReceiver(BaseDialActivity activity) {
		// Clearing the page before unregistering makes any broadcast still being delivered fall
		// through onReceive's check.
		reset();
		try {
			if (mPhBroadcastReceiver != null) {
				activity.unregisterReceiver(mPhBroadcastReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 注册拨打电话的广播的接收
	 * 
	 * @param fragment
	 *            当前处理拨打电话的Fragment
	 * @param currentPage
	 *            当前做电话跳转的界面
	 * @param phBroadcastReceiver
	 */
	public void registerDailReceiver(BaseDialFragment fragment,
			String currentPage, PhBroadcastReceiver phBroadcastReceiver) {
		unRegisterDailReceiver(fragment);
		IntentFilter mPhIntentFilter = new IntentFilter();
		mPhIntentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		mPhBroadcastReceiver = phBroadcastReceiver;
		mCurrentPage = currentPage;
		fragment.getActivity().registerReceiver(mPhBroadcastReceiver,
				mPhIntentFilter);
	}

	/**
	 * 取消注册,必须和registerDailReceiver同时用
	 * 
	 * @param fragment
	 */
	public void unRegisterDailReceiver(BaseDialFragment fragment) {
		reset();
		try {
			if (mPhBroadcastReceiver != null) {
				fragment.getActivity().unregisterReceiver(mPhBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置成未拨打的状态
	 */
	public static void reset() {
		mCurrentPage = null;
	}

	/**
	 * @description 拨打电话的接收器
	 */
	public abstract static class PhBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The number this receiver waits for, matched as a substring of the dialed number.
		 */
		protected String mPhNum;

		public PhBroadcastReceiver(String phNum) {
			mPhNum = phNum;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.isEmpty(mCurrentPage)
					&& intent.getAction().equals(
							"android.intent.action.NEW_OUTGOING_CALL")) {
				// 点击拨打电话
				String phNum = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				// Substring match: dialing "+8610086" with mPhNum "10086" calls deal, but dialing
				// "1008" does not.
				if (phNum.contains(mPhNum)) {// 拨打的是对应的电话
					deal(mCurrentPage);
				}
			}

		}

		/**
		 * 处理拨打电话时的操作
		 * 
		 * @param currentPage
		 *            当前做电话跳转的界面
		 */
		public abstract void deal(String currentPage);
	}

}
