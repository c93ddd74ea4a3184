/*
 * Runs the driver's bid ("rob") flow for an order. robOrder opens RobOrderDialogFragment, and its
 * confirm callback passes the entered price, estimated arrival time and note to rob, which sends
 * them through MobileApi.robOrder. Certain response codes open a dialog and end the flow. Only
 * when none of them matched and isResultOK passes is the item marked as robbed and handed to the
 * model's listeners with its list position. The page name and after-connect action set through
 * setDailData and setDailActionAfterConnect are read by ModelPhBroadcastReceiver, which logs the
 * call and then clears the dial fields.
 */
package com.dradetor.burro_driver.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.bean.GoodsItemListBean;
import com.dradetor.burro_driver.bean.RobOrderRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.RemainMinBean;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.BaseModel;
import com.dradetor.framework.receiver.DialReceiver;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.DialogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.UMAnalyticsUtil;
import com.dradetor.framework.view.CommonDialog;

import de.greenrobot.event.EventBus;

public class RobOrderModel extends BaseModel {
    PreferenceHelper prefHelper;
    String mAction;
    String mActionAfterConnect;
    DialReceiver mDialReceiver;
    BaseDialActivity mActivity;
    BaseDialFragment mFragment;
    String mPageName;
    public RobOrderModel(Context context) {
        super(context);
        prefHelper = PreferenceHelper.getInstance(context);
    }

    /**
     * Must run before a call result reaches ModelPhBroadcastReceiver.deal, because deal does
     * nothing while mPageName is null. After a matching deal all four fields are null again, so
     * this has to be called again for the next call.
     */
    public void setDailData(DialReceiver dailReceiver, BaseDialActivity activity, BaseDialFragment fragment, String pageName) {
        mDialReceiver = dailReceiver;
        mActivity = activity;
        mFragment = fragment;
        mPageName = pageName;
    }

    public void setDailAction(String action) {
        mAction = action;
    }

    /**
     * Action recorded through addAction after a matching call. A null or empty value skips only
     * that step; the analytics event is still sent.
     */
    public void setDailActionAfterConnect(String action) {
        mActionAfterConnect = action;
    }

    public void robOrder(Order goodsItem, int position) {
        showInputPriceDialog(goodsItem, position);
    }

    /**
     * The host context must be a BaseActivity, since its support FragmentManager shows the dialog;
     * any other Context fails the cast. The position is captured so the success path can report
     * which row changed.
     */
    private void showInputPriceDialog(final Order goodsItem, final int position){
        RobOrderDialogFragment.setDisplay(goodsItem)
                .setOnButtonClickListener(new RobOrderDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(String price, int estArriveTime, String descText) {
                        rob(goodsItem, price, position, estArriveTime, descText);
                    }
                }).show(((BaseActivity) mContext).getSupportFragmentManager(), "RobOrderDialogFragment");
    }

    /**
     * An empty orderId shows the R.string.ordered toast and sends no request. In onSuccess, codes
     * 2010, 2025, 4021 and 3007 each show their dialog and return before isResultOK, so none of
     * them marks the item. A null bean skips these checks.
     */
    public void rob(final Order goodsItem, String price, final int position, int robEstArriveTime, String robDescText) {
        final String orderId = goodsItem.orderId;
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, R.string.ordered, Toast.LENGTH_SHORT).show();
        } else {
            MobileApi.robOrder(mContext, orderId, price, robEstArriveTime, robDescText, new JsonHttpResponseHandler<RobOrderRsp>(mContext, true) {
                @Override
                public void onSuccess(String content, RobOrderRsp bean) {
                    if (bean != null) {
                        final int code = bean.code;
                        if (code == 2010) {
                            RobOrderModel.this.showNotAuthDialog();
                            return;
                        } else if (code == 2025) {
                            RobOrderModel.this.showAuthingDialog();
                            return;
                        } else if (code == 4021) {
                            showDepositNotEnoughDialog(bean);
                            return;
                        } else if (code == 3007) {
                            new CommonDialog(mContext)
                                    .setDisplay(null, bean.message, null, mContext.getString(R.string.confirm)).show();
                            return;
                        }
                    }
                    if (isResultOK(bean)) {
                        if(bean.data != null && !TextUtils.isEmpty(bean.data.tips)) {
                            Toast.makeText(mContext, bean.data.tips, Toast.LENGTH_SHORT).show();
                        }
                        // Mutates the caller's Order in place before listeners are notified, so
                        // they receive the updated object.
                        goodsItem.isRob = true;
                        //抢成功后就不显示倒计时
                        goodsItem.robPriceTimeResult = 0;
                        // Passes the request URI, the updated item and its position on to the
                        // model's listeners.
                        RobOrderModel.this.onResponseOkWithData(getRequestURI().toString(), goodsItem, position);
                    }
                }
            });
        }
    }

    /**
     * A non-empty server message wins. With an empty message and data present, the amount is
     * formatted into the recharge string: message "" and amount 50 gives that string with 50
     * filled in. With data null the message is shown as it is.
     */
    private void showDepositNotEnoughDialog(RobOrderRsp bean) {
        String text;
        if (!TextUtils.isEmpty(bean.message) || bean.data == null) {
            text = bean.message;
        } else {
            text = mContext.getString(R.string.not_enough_deposit_please_recharge, bean.data.amount);
        }
        new CommonDialog(mContext)
                .setDisplay(null, text, null, mContext.getString(R.string.confirm)).show();
    }

    /**
     * Per-call receiver that holds the owner and order the call concerns. The phone number goes to
     * the superclass and is read back here as mPhNum.
     */
    class ModelPhBroadcastReceiver extends DialReceiver.PhBroadcastReceiver{
        private String orderId;
        private long ownerId;
        private long userId;
        public ModelPhBroadcastReceiver(String phoneNum, String orderId, long ownerId, long user_id){
            super(phoneNum);
            this.orderId = orderId;
            this.ownerId = ownerId;
            this.userId = user_id;
        }
        @Override
        public void deal(String pageName) {
            // Acts only for the page registered through setDailData; a null mPageName or a
            // different page name makes this a no-op.
            if(mPageName != null && mPageName.equals(pageName)) {
                final String params = ActionExtrasUtil.getMeta("ownerId", ownerId, "orderId", orderId, "ownerPhone", mPhNum);
                if(!TextUtils.isEmpty(mActionAfterConnect)) {
                    addAction(mActionAfterConnect, null, params);
                }
                UMAnalyticsUtil.onEvent(mContext, mPhNum, userId, "callOwner");
                // Clearing the shared fields ends this dial session, so a repeated deal for the
                // same page does nothing until setDailData runs again.
                mActivity = null;
                mFragment = null;
                mPageName = null;
                mDialReceiver = null;
            }
        }
    }

    /**
     * Same flow as the Order overload but with no 4021 branch, so that code falls through to
     * isResultOK. On success it calls setWhetherRob on the item, and after listeners are told it
     * posts "update.order.button.progress" on the default EventBus.
     */
    public void rob(final GoodsItemListBean.GoodsItem goodsItem, String price, final int position, int robEstArriveTime, String robDescText) {
        final String orderId = goodsItem.orderId;
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, R.string.ordered, Toast.LENGTH_SHORT).show();
        } else {
            MobileApi.robOrder(mContext, orderId, price, robEstArriveTime, robDescText, new JsonHttpResponseHandler<RobOrderRsp>(mContext, true) {
                @Override
                public void onSuccess(String content, RobOrderRsp bean) {
                    if (bean != null) {
                        final int code = bean.code;
                        if (code == 2010) {
                            RobOrderModel.this.showNotAuthDialog();
                            return;
                        } else if (code == 2025) {
                            RobOrderModel.this.showAuthingDialog();
                            return;
                        } else if (code == 3007) {
                            new CommonDialog(mContext)
                                    .setDisplay(null, bean.message, null, mContext.getString(R.string.confirm)).show();
                            return;
                        }
                    }
                    if (isResultOK(bean)) {
                        if(bean.data != null && !TextUtils.isEmpty(bean.data.tips)) {
                            Toast.makeText(mContext, bean.data.tips, Toast.LENGTH_SHORT).show();
                        }
                        goodsItem.setWhetherRob(true);
                        RobOrderModel.this.onResponseOkWithData(getRequestURI().toString(), goodsItem, position);
                        // Every registered onEventMainThread(String) subscriber receives this
                        // string; AccountLoginFragment's handler matches none of its cases and
                        // ignores it.
                        EventBus.getDefault().post("update.order.button.progress");
                    }
                }
            });
        }
    }

    // 一周提醒一次
    private boolean isSafeAlertAfter7Days() {
        // Returns true at most once per window and stores the current time when it does, so each
        // true result also starts the next wait. The limit is 7*24*60*60*1000 = 604,800,000 ms,
        // which fits in int. With no stored time the default 0 makes the first call true.
        boolean result = false;
        long l = System.currentTimeMillis();
        if (l - prefHelper.getLong("last_rob_alert_time", 0) > 7 * 24 * 60 * 60 * 1000) {
            result = true;
            prefHelper.storePref("last_rob_alert_time", l);
        }
        return result;
    }

    /**
     * The positive button dials phoneNum through Tool.dialForResult with request code 1001, which
     * requires mContext to be an Activity.
     */
    private void showRobSuccessContactDialog(final long ownerId, final String phoneNum, final String orderId) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setDisplay(null, mContext.getString(R.string.tip_rob_success_contact_owner_now),
                mContext.getString(R.string.call_later), mContext.getString(R.string.immediately_call))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        Tool.dialForResult((Activity) mContext, phoneNum, 1001);
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // The "never show" choice is saved only from the call-later button, under
                        // never_show_authed_can_call_owner_dialog.
                        if (dialog.isNeverShow()) {
                            PreferenceHelper.getInstance(mContext).storePref("never_show_authed_can_call_owner_dialog", Boolean.valueOf(true));
                        }
                        Toast.makeText(mContext, R.string.tip_call_owner_later, Toast.LENGTH_LONG).show();
                    }
                }).show();
    }

    /**
     * Fetches the remaining free call minutes and shows the free-call dialog for toPhone only when
     * the result is OK and carries data. Start and failure do nothing beyond the handler's
     * defaults.
     */
    private void getFreeCallMin(final String toPhone) {
        CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {
            @Override
            protected void onSuccess(String content, RemainMinBean bean) {
                super.onSuccess(content, bean);
                if (isResultOK(bean) && bean.data != null) {
                    DialogUtil.showFreeCallDialog(mContext, bean.data.remain, toPhone, null, null, null);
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

    private void showNotAuthDialog() {
        // The positive button opens AuthActivity; the back button adds no action of its own.
        new CommonDialog(mContext).setDisplay(mContext.getString(R.string.tip_hint), mContext.getString(R.string.rob_order_unauth),
                mContext.getString(R.string.back), mContext.getString(R.string.to_auth))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        mContext.startActivity(new Intent(mContext, AuthActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).show();
    }

    private void showAuthingDialog() {
        // Only a confirm button is given and both callbacks are empty, so the dialog only informs.
        new CommonDialog(mContext).setDisplay(mContext.getString(R.string.tip_hint), mContext.getString(R.string.rob_order_authing),
                null, mContext.getString(R.string.confirm))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).show();
    }
}
