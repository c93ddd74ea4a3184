/*
 * Runs the call-the-owner flow. It records a click action, checks the driver's verification
 * status, and then either prompts the driver to verify or fetches the remaining free-call minutes
 * and shows the dial dialog. setDailData must run before callOwner, because it supplies the page
 * name, the action names and the shared DialReceiver used later. When the context is a
 * BaseDialActivity, a receiver is registered for the page. That receiver's deal callback logs the
 * after-connect action and analytics once, then clears mPageName and mDialReceiver so later
 * broadcasts for the page do nothing.
 */
package com.dradetor.burro_driver.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.bean.AuthInfoMiniRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.bean.RemainMinBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.BaseModel;
import com.dradetor.framework.receiver.DialReceiver;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.DialogUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.UMAnalyticsUtil;
import com.dradetor.framework.view.CommonDialog;

public class DialModel extends BaseModel {

	/**
	 * Null until setDailData runs, and cleared again after a matched connection. A later callOwner
	 * therefore skips receiver registration until setDailData is called again.
	 */
	private DialReceiver mDialReceiver;
	private String mPageName;
	private String mAction;
	private String mActionOfMobileCall;
	private String mActionOfFreeCall;
	private String mActionAfterConnect;
	private String ownerPhone;
	private String orderId;
	private long ownerId;
	private long userId;

	public DialModel(Context context) {
		mContext = context;
	}

	/**
	 * Any action name may be empty. Each one is logged only when TextUtils.isEmpty finds content
	 * in it.
	 */
	public void setDailData(String pageName, String action, String actionOfMobileCall, String actionOfFreeCall, String actionAfterConnect) {
		mDialReceiver = DialReceiver.getInstance();
		this.mPageName = pageName;
		this.mAction = action;
		this.mActionOfMobileCall = actionOfMobileCall;
		this.mActionOfFreeCall = actionOfFreeCall;
		this.mActionAfterConnect = actionAfterConnect;
	}

	public void callOwner(String ownerPhone, String orderId, long ownerId) {
		this.ownerPhone = ownerPhone;
		this.orderId = orderId;
		this.ownerId = ownerId;
		// Read at call time so the receiver created later carries the current account's id.
		userId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
		// One meta string is built here and reused for both the click action and the free-call
		// dialog, so both report the same owner, order and phone.
		final String meta = ActionExtrasUtil.getMeta("ownerId", ownerId, "orderId", orderId, "ownerPhone", ownerPhone);
		if (!TextUtils.isEmpty(mAction)) {
			this.addAction(mAction, null, meta);
		}
		getAuthInfo(meta);
	}

	private void getAuthInfo(final String meta) {
		MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {

			@Override
			public void onSuccess(String rawJsonData, AuthInfoMiniRsp bean) {
				LogUtil.d(TAG, "authInfoMini onSuccess");
				if (isResultOK(bean) && bean.data != null) {
					// Either verification flag equal to 1 is enough to continue. Only when neither
					// is 1 does the driver get the verification prompt. A rejected or empty
					// response does nothing at all.
					if (bean.data.driverLicenseAuth == 1 || bean.data.carAuth == 1) {
						if (mContext instanceof Activity) {
							// Stops here if the activity is finishing, so no receiver is
							// registered and no dialog is shown on a closing screen.
							if (((Activity) mContext).isFinishing()) {
								return;
							}
						}

						if (mContext instanceof BaseDialActivity) {

							if (mDialReceiver != null) {
								// The receiver captures the phone, order and ids as they are now,
								// so a later callOwner does not change what this receiver reports.
								mDialReceiver.registerDailReceiver((BaseDialActivity) mContext, mPageName, new ModelPhBroadcastReceiver(ownerPhone, orderId, ownerId,
										userId));
							}
						}
						getFreeCallMin(ownerPhone, meta);
					} else {
						showToAuthDialog();
					}
				}
			}
		});
	}

	private void getFreeCallMin(final String toPhone, final String meta) {
		CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {

			@Override
			protected void onSuccess(String rawJsonData, RemainMinBean bean) {
				super.onSuccess(rawJsonData, bean);
				if (isResultOK(bean) && bean.data != null) {
					// The remaining minutes from the server and both call action names are handed
					// to the dialog, together with the shared meta.
					DialogUtil.showFreeCallDialog(mContext, bean.data.remain, toPhone, mActionOfMobileCall, mActionOfFreeCall, meta);
				}
			}

			@Override
			public void onFailure(String errorMessage) {
				super.onFailure(errorMessage);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	private void showToAuthDialog() {
		new CommonDialog(mContext).setDisplay(mContext.getString(R.string.tip_hint), mContext.getString(R.string.rob_order_not_name_car),
				mContext.getString(R.string.auth_later), mContext.getString(R.string.to_auth)).setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onPositiveButtonClick() {
				// Opens the verification screen from the model's context. The negative button does
				// nothing here.
				mContext.startActivity(new Intent(mContext, AuthActivity.class));
			}

			@Override
			public void onNegativeButtonClick() {
			}
		}).show();
	}

	class ModelPhBroadcastReceiver extends DialReceiver.PhBroadcastReceiver {

		private String orderId;

		private long ownerId;

		private long userId;

		public ModelPhBroadcastReceiver(String phoneNum, String orderId, long ownerId, long userId) {
			super(phoneNum);
			this.orderId = orderId;
			this.ownerId = ownerId;
			this.userId = userId;
		}

		@Override
		public void deal(String tragetPage) {
			// Acts only when the broadcast names the page set in setDailData. Once mPageName is
			// null, as after a first match, every call is a no-op.
			if (DialModel.this.mPageName != null && DialModel.this.mPageName.equals(tragetPage)) {
				// mPhNum comes from the parent receiver class, not from the model's current
				// ownerPhone field.
				String meta = ActionExtrasUtil.getMeta("ownerId", ownerId, "orderId", orderId, "ownerPhone", mPhNum);
				if (!TextUtils.isEmpty(mActionAfterConnect)) {
					addAction(mActionAfterConnect, null, meta);
				}

				// 统计
				UMAnalyticsUtil.onEvent(mContext, mPhNum, userId, "callOwner");
				// Clearing both fields makes this a one-shot handler, and setDailData must run
				// again before the next registration.
				DialModel.this.mPageName = null;
				DialModel.this.mDialReceiver = null;
			}
		}

	};
}
