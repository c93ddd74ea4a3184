/*
 * Drives the flow for robbing an order from a list row. robOrder may first show a safety alert,
 * then opens a price dialog whose confirm button calls rob. rob sends the order id and price
 * through MobileApi.robOrder and branches on the response code. When the rob succeeds, the item is
 * marked robbed, reported through onResponseOkWithData with its list position, and a dialog offers
 * to call the owner. Calling registers a ModelPhBroadcastReceiver with the DialReceiver and
 * fetches free call minutes; the receiver's deal logs the connect action and then clears the dial
 * state.
 */
package com.dradetor.burro_driver.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.MyProfileActivity;
import com.dradetor.burro_driver.bean.GoodsItemListBean;
import com.dradetor.burro_driver.bean.RobOrderRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.DialogUtil;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.burro_driver.widget.RobOrderDialog;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.RemainMinBean;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.BaseModel;
import com.dradetor.framework.receiver.DialReceiver;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.UMAnalyticsUtil;
import com.dradetor.framework.view.CommonDialog;

/**
 * Each public entry point has two overloads, one for the framework Order and one for
 * GoodsItemListBean.GoodsItem, with the same steps apart from how the robbed flag is set.
 */
public class RobOrderModel extends BaseModel {

    /**
     * Dial context set by setDailData and read by the call button and the receiver. mActivity is
     * checked before mFragment, so only one of them is used. All four dial fields are nulled by
     * deal after a matching page name.
     */
    BaseDialActivity mActivity;
    DialReceiver mDialReceiver;
    BaseDialFragment mFragment;
    String mPageName;
    /**
     * Action names logged through addAction when the call button is tapped (mAction) and after the
     * call (mActionAfterConnect); a null or empty value skips the log.
     */
    String mAction;
    String mActionAfterConnect;
    PreferenceHelper prefHelper;

    public RobOrderModel(Context context) {
        super(context);
        prefHelper = PreferenceHelper.getInstance(context);
    }

    /**
     * Must be called before the success dialog's call button is tapped; if both activity and
     * fragment are null, the tap registers no receiver and requests no minutes.
     */
    public void setDailData(DialReceiver dailReceiver, BaseDialActivity activity, BaseDialFragment fragment,
            String pageName) {
        this.mDialReceiver = dailReceiver;
        this.mActivity = activity;
        this.mFragment = fragment;
        this.mPageName = pageName;
    }

    public void setDailAction(String action) {
        this.mAction = action;
    }

    public void setDailActionAfterConnect(String action) {
        this.mActionAfterConnect = action;
    }

    /**
     * The safety alert shows at most once every seven days. When it shows, the price dialog opens
     * only after the user confirms it; otherwise the price dialog opens at once.
     */
    public void robOrder(final Order goodsItem, final int position) {
        if (isSafeAlertAfter7Days()) {
            DialogUtil.showSafetyAlertDialog(mContext, new DialogUtil.DialogConfirmListener() {
                @Override
                public void onConfirm() {
                    showInputPriceDialog(goodsItem, position);
                }
            });
        } else {
            showInputPriceDialog(goodsItem, position);
        }
    }

    /**
     * Same steps as the Order overload, for list items.
     */
    public void robOrder(final GoodsItemListBean.GoodsItem goodsItem, final int position) {
        if (isSafeAlertAfter7Days()) {
            DialogUtil.showSafetyAlertDialog(mContext, new DialogUtil.DialogConfirmListener() {
                @Override
                public void onConfirm() {
                    showInputPriceDialog(goodsItem, position);
                }
            });
        } else {
            showInputPriceDialog(goodsItem, position);
        }
    }

    /**
     * An empty order id only shows the ordered toast and sends no request. The response is checked
     * in order: 2022, 2010, 3007, then isResultOK. Any other result, including a null one, makes
     * none of these branches run.
     */
    public void rob(final Order goodsItem, String price, final int position) {
        final String orderId = goodsItem.orderId;

        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, R.string.ordered, Toast.LENGTH_SHORT).show();
        } else {
            MobileApi.robOrder(mContext, orderId, price, new JsonHttpResponseHandler<RobOrderRsp>(mContext, true) {
                @Override
                public void onSuccess(String content, RobOrderRsp result) {
                    // These stay null and 0 when the item has no owner, and are passed to the
                    // contact dialog that way.
                    String ownerPhone = null;
                    long ownerId = 0;
                    if (result != null && result.code == 2022) { // 个人资料没有填写
                        showNotCompleteDialog();
                    } else if (result != null && result.code == 2010) { // 实名/车辆未认证
                        if (result.data != null) {
                            if (!TextUtils.isEmpty(result.data.tips)) {
                                Toast.makeText(mContext, result.data.tips, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // On this code the item is still marked robbed and the caller is notified
                        // with its position before the auth dialog opens.
                        goodsItem.isRob = true;
                        onResponseOkWithData(getRequestURI().toString(), goodsItem, position);
                        showAuthFailDialog();
                    } else if (result != null && result.code == 3007) {
                        CommonDialog dialog = new CommonDialog(mContext);
                        dialog.setDisplay(null, result.message, null, mContext
                                .getString(R.string.confirm)).show();
                    } else if (isResultOK(result)) {
                        if (result.data != null && !TextUtils.isEmpty(result.data.tips)) {
                            Toast.makeText(mContext, result.data.tips, Toast.LENGTH_SHORT).show();
                        }

                        // The flag is set before onResponseOkWithData so the receiver of that
                        // callback sees the updated item.
                        goodsItem.isRob = true;
                        onResponseOkWithData(getRequestURI().toString(), goodsItem, position);

                        if (goodsItem.owner != null) {
                            ownerPhone = goodsItem.owner.ownerPhone;
                        }

                        if (goodsItem.owner != null) {
                            ownerId = goodsItem.owner.ownerId;
                        }

                        // The order id captured before the request is used, so the meta matches
                        // the id that was sent.
                        showRobSuccessContactDialog(ownerId, ownerPhone, orderId);
                    }
                }
            });
        }

    }

    /**
     * Mirrors the Order overload but marks the item through setWhetherRob instead of the isRob
     * field.
     */
    public void rob(final GoodsItemListBean.GoodsItem goodsItem, String price, final int position) {
        final String orderId = goodsItem.orderId;

        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, R.string.ordered, Toast.LENGTH_SHORT).show();
        } else {
            MobileApi.robOrder(mContext, orderId, price, new JsonHttpResponseHandler<RobOrderRsp>(mContext, true) {
                @Override
                public void onSuccess(String content, RobOrderRsp result) {
                    String ownerPhone = null;
                    long ownerId = 0;
                    if (result != null && result.code == 2022) { // 个人资料没有填写
                        showNotCompleteDialog();
                    } else if (result != null && result.code == 2010) { // 实名/车辆未认证
                        if (result.data != null) {
                            if (!TextUtils.isEmpty(result.data.tips)) {
                                Toast.makeText(mContext, result.data.tips, Toast.LENGTH_SHORT).show();
                            }
                        }

                        goodsItem.setWhetherRob(true);
                        onResponseOkWithData(getRequestURI().toString(), goodsItem, position);
                        showAuthFailDialog();
                    } else if (result != null && result.code == 3007) {
                        CommonDialog dialog = new CommonDialog(mContext);
                        dialog.setDisplay(null,
                                result.message, null, mContext.getString(R.string.confirm)).show();
                    } else if (isResultOK(result)) {
                        if (result.data != null && !TextUtils.isEmpty(result.data.tips)) {
                            Toast.makeText(mContext, result.data.tips, Toast.LENGTH_SHORT).show();
                        }

                        goodsItem.setWhetherRob(true);
                        onResponseOkWithData(getRequestURI().toString(), goodsItem, position);
                        if (goodsItem.owner != null) {
                            ownerPhone = goodsItem.owner.ownerPhone;
                        }

                        if (goodsItem.owner != null) {
                            ownerId = goodsItem.owner.ownerId;
                        }
                        showRobSuccessContactDialog(ownerId, ownerPhone, orderId);
                    }
                }
            });
        }
    }

    /**
     * Returns true when more than 7*24*60*60*1000 = 604,800,000 ms have passed since the stored
     * time, and stores the current time in the same call. A second call right after therefore
     * returns false. With nothing stored, the default 0 makes the first check true. The product
     * fits in an int.
     */
    private boolean isSafeAlertAfter7Days() {
        boolean isAlert7Days = false;
        long lastAlert = prefHelper.getLong("last_rob_alert_time", 0);
        if (System.currentTimeMillis() - lastAlert > 7 * 24 * 60 * 60 * 1000) {
            isAlert7Days = true;
            prefHelper.storePref("last_rob_alert_time", System.currentTimeMillis());
        }
        return isAlert7Days;
    }

    /**
     * The negative button only shows a toast and may store a preference. The positive button logs
     * mAction with owner id, order id and phone as meta, registers a receiver for this call, then
     * requests the free call minutes.
     */
    private void showRobSuccessContactDialog(final long ownerId, final String phoneNum, final String orderId) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setDisplay(null, mContext.getString(R.string.tip_rob_success_contact_owner_now),
                mContext.getString(R.string.call_later), mContext.getString(R.string.immediately_call));
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // Read at tap time and stored in the receiver, so the post-call event carries this
                // user id.
                long user_id = BurroApplication.getInstance().accountHelper.getUserId(mContext);
                String meta = ActionExtrasUtil.getMeta("ownerId", ownerId, "orderId", orderId, "ownerPhone", phoneNum);
                if (mActivity != null) {
                    if (!TextUtils.isEmpty(mAction)) {
                        addAction(mAction, null, meta);
                    }

                    // A new receiver is built on each tap, each holding the phone, order and owner
                    // of this dialog.
                    mDialReceiver.registerDailReceiver(mActivity, mPageName,
                            new ModelPhBroadcastReceiver(phoneNum, orderId, ownerId, user_id));

                    getFreeCallMin(phoneNum);
                } else if (mFragment != null) {
                    if (!TextUtils.isEmpty(mAction)) {
                        addAction(mAction, null, meta);
                    }

                    mDialReceiver.registerDailReceiver(mFragment, mPageName,
                            new ModelPhBroadcastReceiver(phoneNum, orderId, ownerId, user_id));

                    getFreeCallMin(phoneNum);
                }
            }

            @Override
            public void onNegativeButtonClick() {
                // The never-show choice is only written to preferences here; the toast appears
                // either way.
                if (dialog.isNeverShow()) {
                    PreferenceHelper.getInstance(mContext).storePref("never_show_authed_can_call_owner_dialog", true);
                }
                Toast.makeText(mContext, R.string.tip_call_owner_later, Toast.LENGTH_LONG).show();
            }
        }).show();
    }

    /**
     * Holds the order, owner and user ids for the post-call log; the phone number is passed to the
     * base receiver and read back as mPhNum.
     */
    class ModelPhBroadcastReceiver extends DialReceiver.PhBroadcastReceiver {
        private String orderId;
        private long ownerId, userId;

        public ModelPhBroadcastReceiver(String phNum, String orderId, long ownerId, long userId) {
            super(phNum);
            this.orderId = orderId;
            this.ownerId = ownerId;
            this.userId = userId;
        }

        @Override
        public void deal(String pageName) {
            // Reacts only when the page name equals the one given to setDailData. It then clears
            // the dial fields, so a later call needs setDailData to be called again.
            if (mPageName != null && mPageName.equals(pageName)) {
                String meta = ActionExtrasUtil.getMeta("ownerId", ownerId, "orderId", orderId, "ownerPhone", mPhNum);
                if (!TextUtils.isEmpty(mActionAfterConnect)) {
                    addAction(mActionAfterConnect, null, meta);
                }

                // Logs the call event with the dialed number and the user id captured when the
                // call button was tapped.
                UMAnalyticsUtil.onEvent(mContext, mPhNum, userId, "callOwner");
                mActivity = null;
                mFragment = null;
                mPageName = null;
                mDialReceiver = null;
            }
        }
    }

    /**
     * Fetches the remaining free call minutes and shows the free call dialog for toPhone with that
     * value. Nothing is shown if the response or its data is null. Failure and start only defer to
     * the base handler.
     */
    private void getFreeCallMin(final String toPhone) {
        CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {

            @Override
            protected void onSuccess(String rawJsonResponse, RemainMinBean response) {
                super.onSuccess(rawJsonResponse, response);
                if (response != null && response.data != null) {
                    com.dradetor.framework.utils.DialogUtil.showFreeCallDialog(mContext, response.data.remain, toPhone,
                            null, null, null);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                super.onFailure(failMsg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Shown on code 2022; the positive button opens MyProfileActivity and the negative button does
     * nothing more.
     */
    private void showNotCompleteDialog() {
        new CommonDialog(mContext).setDisplay(mContext.getString(R.string.tip_hint),
                mContext.getString(R.string.rob_order_not_selfinfo),
                mContext.getString(R.string.back),
                mContext.getString(R.string.tip_to_complete_info_data))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        mContext.startActivity(new Intent(mContext, MyProfileActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                }).show();
    }

    /**
     * Shown on code 2010 after the item is marked; the positive button opens AuthActivity.
     */
    private void showAuthFailDialog() {
        new CommonDialog(mContext).setDisplay(mContext.getString(R.string.tip_hint),
                mContext.getString(R.string.rob_order_not_name_car),
                mContext.getString(R.string.auth_later),
                mContext.getString(R.string.to_auth)).setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    mContext.startActivity(new Intent(mContext, AuthActivity.class));
                }

                @Override
                public void onNegativeButtonClick() {
                }
            }).show();
    }

    /**
     * Shows the start address, end address and mileage. The price entered in the dialog is passed
     * to rob as given.
     */
    private void showInputPriceDialog(final GoodsItemListBean.GoodsItem goodsItem, final int position) {
        new RobOrderDialog(mContext).setDisplay(goodsItem.startAddress, goodsItem.endAddress,
                goodsItem.mileage).setOnButtonClickListener(new RobOrderDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(String price) {
                rob(goodsItem, price, position);
            }
        }).show();
    }

    /**
     * Same as the list-item overload, for the framework Order.
     */
    private void showInputPriceDialog(final Order goodsItem, final int position) {
        new RobOrderDialog(mContext).setDisplay(goodsItem.startAddress, goodsItem.endAddress,
                goodsItem.mileage).setOnButtonClickListener(new RobOrderDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(String price) {
                rob(goodsItem, price, position);
            }
        }).show();
    }
}
