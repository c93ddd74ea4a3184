/*
 * Drives the driver's order-bidding ("rob") flow. robOrder opens a price dialog whose confirm
 * button calls rob with the entered price, keep time and remark. rob posts to MobileApi.robOrder
 * and turns known result codes into dialogs; otherwise it marks the item as robbed and hands it
 * back through onResponseOkWithData. There are two rob overloads: only the Order one handles code
 * 4021, and only the GoodsItem one posts an EventBus string after success. Call state set by
 * setDailData is read by the inner ModelPhBroadcastReceiver, which clears it after handling a call
 * for the matching page.
 */
package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.GoodsItemListBean;
import com.dradetor.burro_driver.bean.RobOrderRsp;
import com.dradetor.burro_driver.fit.RobOrderDialogFragment;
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

    /**
     * Shared preferences handle, used by isSafeAlertAfter7Days to keep the time of the last alert.
     */
    PreferenceHelper prefHelper;

    /**
     * The context is cast to BaseActivity in showInputPriceDialog and to Activity when dialing, so
     * it needs to be an activity of those kinds for those paths.
     */
    public RobOrderModel(Context context) {
        super(context);
        prefHelper = PreferenceHelper.getInstance(context);
    }

    // 抢单成功后拨打货主电话
    DialReceiver mDialReceiver;
    /**
     * Stored by setDailData and reset to null by ModelPhBroadcastReceiver.deal once a call for the
     * matching page is handled.
     */
    BaseDialFragment mFragment;
    BaseDialActivity mActivity;
    /**
     * Compared with the page name passed to ModelPhBroadcastReceiver.deal; while null, deal does
     * nothing.
     */
    String mPageName;
    String mAction;
    /**
     * When non-empty, recorded as an action with the owner and order meta after a call is handled.
     */
    String mActionAfterConnect;

    /**
     * Must be called before each dial that should be tracked, because deal clears all four fields
     * after the first matching page broadcast.
     */
    public void setDailData(DialReceiver dailReceiver, BaseDialActivity activity,
            BaseDialFragment fragment, String pageName) {
        mDialReceiver = dailReceiver;
        mActivity = activity;
        mFragment = fragment;
        mPageName = pageName;
    }

    public void setDailAction(String action) {
        mAction = action;
    }

    public void setDailActionAfterConnect(String action) {
        mActionAfterConnect = action;
    }

    /**
     * Entry point: no request is sent here; the request is made only when the user confirms the
     * price dialog.
     */
    public void robOrder(Order goodsItem, int position) {
        showInputPriceDialog(goodsItem, position);
    }

    /**
     * An empty orderId shows the "ordered" toast and sends nothing. In the callback, the code
     * switch runs before isResultOK, so codes 2010, 2025, 4021 and 3007 each show their dialog and
     * return without marking the item.
     */
    public void rob(final Order goodsItem, String price, final int position, int hour, String remark) {
        final String orderId = goodsItem.orderId;
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, R.string.ordered, Toast.LENGTH_SHORT).show();
        } else {
            MobileApi.robOrder(mContext, orderId, price, hour, remark, new JsonHttpResponseHandler<RobOrderRsp>(
                    mContext, true) {
                @Override
                public void onSuccess(String json, RobOrderRsp bean) {
                    // A null bean skips the code switch and is left to isResultOK.
                    if (bean != null) {
                        switch (bean.code) {
                            // 未认证
                            case 2010:
                                showNotAuthDialog();
                                return;
                            case 2025:
                                showAuthingDialog();
                                return;
                            case 4021:
                                showDepositNotEnoughDialog(bean);
                                return;
                            case 3007:
                                // Shows the server's message with no title and a single confirm
                                // button.
                                CommonDialog dialog = new CommonDialog(mContext);
                                dialog.setDisplay(null,
                                        bean.message,
                                        null,
                                        mContext.getString(R.string.confirm)).show();
                                return;
                        }
                    }

                    if (isResultOK(bean)) {
                        if (bean.data != null && !TextUtils.isEmpty(bean.data.tips)) {
                            Toast.makeText(mContext, bean.data.tips, Toast.LENGTH_SHORT).show();
                        }
                        // Marks the order as bid on and resets robPriceTimeResult to 0 before
                        // passing the same item and list position to onResponseOkWithData, keyed
                        // by the request URI.
                        goodsItem.isRob = true;
                        goodsItem.robPriceTimeResult = 0;
                        onResponseOkWithData(getRequestURI().toString(), goodsItem, position);
                    }

                }
            });
        }
    }

    /**
     * 余额不足弹框
     *
     * @param bean
     */
    private void showDepositNotEnoughDialog(RobOrderRsp bean) {
        // Uses the server message when it is non-empty or when data is null, so with data null the
        // content is bean.message even if it is empty. Only an empty message with data present
        // formats data.amount into the recharge prompt.
        String content = "";
        if (!TextUtils.isEmpty(bean.message) || bean.data == null) {
            content = bean.message;
        } else {
            content = mContext.getString(R.string.not_enough_deposit_please_recharge, bean.data.amount);
        }

        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setDisplay(mContext.getString(R.string.tip_hint),
                content,
                mContext.getString(R.string.cancel),
                mContext.getString(R.string.goto_recharge)).
                setCancelable(true).
                setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {

                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).show();
    }

    /**
     * Same flow as the Order overload, except that code 4021 is not special-cased and falls
     * through to isResultOK.
     */
    public void rob(final GoodsItemListBean.GoodsItem goodsItem, String price, final int position, int hour, String remark) {
        final String orderId = goodsItem.orderId;
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, R.string.ordered, Toast.LENGTH_SHORT).show();
        } else {
            MobileApi.robOrder(mContext, orderId, price, hour, remark, new JsonHttpResponseHandler<RobOrderRsp>(
                    mContext, true) {
                @Override
                public void onSuccess(String json, RobOrderRsp bean) {
                    if (bean != null) {
                        switch (bean.code) {
                            // 未认证
                            case 2010:
                                showNotAuthDialog();
                                return;
                            case 2025:
                                showAuthingDialog();
                                return;
                            case 3007:
                                CommonDialog dialog = new CommonDialog(mContext);
                                dialog.setDisplay(null,
                                        bean.message,
                                        null,
                                        mContext.getString(R.string.confirm)).show();
                                return;
                        }
                    }

                    if (isResultOK(bean)) {
                        if (bean.data != null && !TextUtils.isEmpty(bean.data.tips)) {
                            Toast.makeText(mContext, bean.data.tips, Toast.LENGTH_SHORT).show();
                        }
                        // Sets the item's robbed flag through its setter; unlike the Order path,
                        // nothing here resets a price-time field.
                        goodsItem.setWhetherRob(true);
                        onResponseOkWithData(getRequestURI().toString(), goodsItem, position);

                        // Posts a plain string event after the success callback so that
                        // subscribers listening for it can update their order buttons.
                        EventBus.getDefault().post("update.order.button.progress");
                    }

                }
            });
        }
    }

    /**
     * Returns true only when more than 604,800,000 ms (1000·60·60·24·7, which fits in an int) have
     * passed since the stored time, and in that case records the current time. The default of 0
     * makes the first call return true; a call 3 days after a true result returns false and stores
     * nothing.
     */
    private boolean isSafeAlertAfter7Days() {
        boolean isAfter7Days = false;
        long currentTime = System.currentTimeMillis();
        long lastRobAlertTime = prefHelper.getLong("last_rob_alert_time", 0);
        long timeDis = currentTime - lastRobAlertTime; // ms
        if (timeDis > (1000 * 60 * 60 * 24 * 7)) {
            isAfter7Days = true;
            prefHelper.storePref("last_rob_alert_time",
                    currentTime);
        }
        return isAfter7Days;
    }

    /**
     * The positive button dials phoneNum through Tool.dialForResult with request code 1001, so the
     * result comes back to the activity that is behind mContext.
     */
    private void showRobSuccessContactDialog(long ownerId, final String phoneNum, final String orderId) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setDisplay(null,
                mContext.getString(R.string.tip_rob_success_contact_owner_now),
                mContext.getString(R.string.call_later),
                mContext.getString(R.string.immediately_call));
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onPositiveButtonClick() {
                Tool.dialForResult((Activity) mContext, phoneNum, 1001);
            }

            @Override
            public void onNegativeButtonClick() {
                // The never-show preference is written only on the "call later" button and only
                // when the dialog's never-show box is ticked.
                if (dialog.isNeverShow()) {
                    PreferenceHelper.getInstance(mContext).storePref("never_show_authed_can_call_owner_dialog",
                            true);
                }
                Toast.makeText(mContext, R.string.tip_call_owner_later,
                        Toast.LENGTH_LONG).show();
            }
        }).show();
    }

    /**
     * 免费通话
     */
    private void getFreeCallMin(final String toPhone) {
        // Requests the remaining free call minutes, and only on an OK result with data opens the
        // free-call dialog for toPhone with data.remain.
        CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {
            @Override
            protected void onSuccess(String json, RemainMinBean bean) {
                super.onSuccess(json, bean);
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

    /**
     * Per-call receiver that carries the order, owner and user ids of the dialed number so they
     * can be recorded when the dial result is delivered.
     */
    class ModelPhBroadcastReceiver extends DialReceiver.PhBroadcastReceiver {
        private String orderId;
        private long ownerId;
        private long userId;

        public ModelPhBroadcastReceiver(String phoneNum, String orderId,
                long ownerId, long mUserId) {
            super(phoneNum);
            this.orderId = orderId;
            this.ownerId = ownerId;
            this.userId = mUserId;
        }

        @Override
        public void deal(String pageName) {
            // Acts only when the page name matches mPageName. It builds meta from the owner id,
            // order id and dialed number, records the optional after-connect action, and sends a
            // "callOwner" analytics event.
            if (mPageName != null && mPageName.equals(pageName)) {
                String requestMeta = ActionExtrasUtil.getMeta("ownerId", ownerId,
                        "orderId", orderId,
                        "ownerPhone", mPhNum
                );
                if (!TextUtils.isEmpty(mActionAfterConnect)) {
                    addAction(mActionAfterConnect, null, requestMeta);
                }

                UMAnalyticsUtil.onEvent(mContext, mPhNum, userId, "callOwner");

                // Clearing the shared call state means a later broadcast for the same page is
                // ignored until setDailData is called again.
                mActivity = null;
                mFragment = null;
                mPageName = null;
                mDialReceiver = null;
            }
        }
    }

    /**
     * 未认证司机弹框提示
     */
    private void showNotAuthDialog() {
        // The dialog buttons have empty handlers, so the "to auth" button starts nothing here.
        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setDisplay(mContext.getString(R.string.tip_hint),
                mContext.getString(R.string.rob_order_unauth),
                mContext.getString(R.string.back),
                mContext.getString(R.string.to_auth))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {

                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                })
                .show();
    }

    /**
     * 审核中的司机弹框提示
     */
    private void showAuthingDialog() {
        // Informs a driver whose verification is under review; the single confirm button has no
        // handler action.
        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setDisplay(mContext.getString(R.string.tip_hint),
                mContext.getString(R.string.rob_order_authing),
                null,
                mContext.getString(R.string.confirm))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {

                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                })
                .show();
    }

    /**
     * 抢单报价弹框
     */
    private void showInputPriceDialog(final Order goodsItem, final int position) {
        // Shows the bid dialog on the activity's support fragment manager with a fixed tag. Its
        // confirm button forwards price, keep time and remark to the Order overload of rob with
        // the same list position.
        RobOrderDialogFragment.setDisplay(goodsItem)
                .setOnButtonClickListener(
                        new RobOrderDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(String price, int keepTime, String remark) {
                                rob(goodsItem, price, position, keepTime, remark);
                            }
                        }
                ).show(((BaseActivity) mContext).getSupportFragmentManager(),
                "RobOrderDialogFragment");
    }
}
