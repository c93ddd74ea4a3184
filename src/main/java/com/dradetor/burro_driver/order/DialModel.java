/*
 * Runs a call from the driver to an owner. callOwner records the owner and order, logs an optional
 * start action, then asks the server for the driver's auth status. Only when driver-license or car
 * auth equals 1 and the context is still live does it register a dial receiver and fetch the
 * remaining free-call minutes. Those minutes, the phone number and both call actions go to the
 * free-call dialog. setDailData must run before callOwner, because it supplies the page name, the
 * action names and the receiver singleton.
 */
package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dradetor.burro_driver.BurroApplication;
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

public class DialModel extends BaseModel {
    private String mActionOfMobileCall;// 普通电话action
    private String mActionOfFreeCall;// 免费action
    private String mActionAfterConnect;// 接通后action

    /**
     * Page that started the call; deal compares it with the broadcast page name and sets it to
     * null after the first match.
     */
    private String mPageName;
    private String mAction;

    /**
     * Null until setDailData runs and again after deal fires. While it is null, callOwner skips
     * receiver registration but still fetches minutes and shows the free-call dialog.
     */
    private DialReceiver mDialReceiver;

    private String ownerPhone;
    private String orderId;
    private long ownerId;
    private long userId;

    public DialModel(Context context) {
        mContext = context;
    }

    public void setDailData(String pageName, String action, String actionOfMobileCall,
                            String actionOfFreeCall, String actionAfterConnect) {
        mDialReceiver = DialReceiver.getInstance();

        mPageName = pageName;
        mAction = action;
        mActionOfMobileCall = actionOfMobileCall;
        mActionOfFreeCall = actionOfFreeCall;
        mActionAfterConnect = actionAfterConnect;
    }

    public void callOwner(String ownerPhone, String orderId, long ownerId) {
        this.ownerPhone = ownerPhone;
        this.orderId = orderId;
        this.ownerId = ownerId;
        // userId is read now and handed to the receiver, so the analytics event after connection
        // reports the account that started the call.
        this.userId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
        // The same meta string is sent with the start action and passed on to the free-call
        // dialog.
        final String meta = ActionExtrasUtil.getMeta("ownerId", ownerId, "orderId", orderId, "ownerPhone",
                ownerPhone);
        if (!TextUtils.isEmpty(mAction)) {
            addAction(mAction, null, meta);
        }
        getAuthInfo(meta);
    }

    /**
     * 获取个人认证信息
     */
    private void getAuthInfo(final String meta) {
        MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {
            @Override
            public void onSuccess(String rspData, AuthInfoMiniRsp bean) {
                LogUtil.d(TAG, "authInfoMini onSuccess");
                // A non-OK result or missing data ends the flow here: no receiver is registered
                // and no dialog is shown.
                if (isResultOK(bean) && bean.data != null) {
                    // Either flag equal to 1 is enough; for example, driverLicenseAuth 0 and
                    // carAuth 1 still proceeds.
                    if (bean.data.driverLicenseAuth == 1 || bean.data.carAuth == 1) {
                        // A plain Context passes; an Activity that is finishing is skipped, so
                        // nothing is attached to a closing screen.
                        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                            // Only a BaseDialActivity gets after-connect tracking; any other live
                            // context goes straight to the minutes request.
                            if (mContext instanceof BaseDialActivity) {
                                // 注册拨号广播监听器
                                if (mDialReceiver != null) {
                                    mDialReceiver.registerDailReceiver((BaseDialActivity) mContext, mPageName,
                                            new ModelPhBroadcastReceiver(ownerPhone, orderId, ownerId, userId));
                                }
                            }

                            getFreeCallMin(ownerPhone, meta);
                        }
                    } else {
                        showToAuthDialog();
                    }
                }
            }
        });
    }

    private void showToAuthDialog() {
    }

    /**
     * 获取拨打电话免费时长条数
     */
    private void getFreeCallMin(final String toPhone, final String meta) {
        CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {

            @Override
            protected void onSuccess(String rspData, RemainMinBean bean) {
                super.onSuccess(rspData, bean);
                // The dialog receives bean.data.remain; a non-OK result or null data shows no
                // dialog.
                if (isResultOK(bean) && bean.data != null) {
                    DialogUtil.showFreeCallDialog(mContext, bean.data.remain, toPhone,
                            mActionOfMobileCall, mActionOfFreeCall, meta);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * 自定义的广播接收器。
     */
    class ModelPhBroadcastReceiver extends DialReceiver.PhBroadcastReceiver {

        private String orderId;
        private long ownerId;
        private long userId;

        /**
         * Keeps its own order and id values from when the call started, so a later callOwner that
         * changes the model's fields does not change this receiver's event.
         */
        public ModelPhBroadcastReceiver(String phoneNum, String orderId, long owner_id, long user_id) {
            super(phoneNum);
            this.orderId = orderId;
            this.ownerId = owner_id;
            this.userId = user_id;
        }

        @Override
        public void deal(String pageName) {
            // Broadcasts for other pages are ignored. Once a match nulls mPageName, every later
            // broadcast fails this check, so this block runs at most once per setDailData.
            if (mPageName != null && mPageName.equals(pageName)) {
                // mPhNum comes from the base receiver, which is built with the phone number passed
                // to the constructor.
                String extrasMeta = ActionExtrasUtil.getMeta("ownerId", ownerId, "orderId", orderId,
                        "ownerPhone", mPhNum);

                if (!TextUtils.isEmpty(mActionAfterConnect)) {
                    addAction(mActionAfterConnect, null, extrasMeta);
                }

                UMAnalyticsUtil.onEvent(mContext, mPhNum, userId, "callOwner");
                mPageName = null;
                mDialReceiver = null;
            }
        }

    }

}
