package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.bean.RobOrderRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.callback.RequestCallback;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单（protobuf货源）：确认后提交抢单，成功后把货源标成已抢并通知绑定的页面，
 * 再提示联系货主。
 */
public class GrabOrderHelper {

    /**
     * Filled from the bound activity in bindPage when the constructor got null.
     */
    private Context context;

    private Activity activity;

    private String pageTag;

    private String pageName;

    /**
     * Each callback is registered at most once.
     */
    private final List<RequestCallback> callbacks = new ArrayList<RequestCallback>();

    /** 联系货主时记录的事件 */
    public String callEventId;

    /** 联系货主接通后记录的事件 */
    public String callConnectEventId;

    public GrabOrderHelper(Context context) {
        this.context = context;
    }

    public void addCallback(RequestCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(RequestCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 绑定发起抢单的页面
     */
    public void bindPage(String tag, Activity activity, Fragment fragment, String className) {
        this.pageTag = tag;
        // An activity passed directly wins over the fragment's. A fragment that is not attached
        // gives null.
        this.activity = activity != null ? activity : (fragment != null ? fragment.getActivity() : null);
        this.pageName = className;
        // Only fills a missing context; an existing one is kept.
        if (context == null) {
            context = this.activity;
        }
    }

    public String getPageTag() {
        return pageTag;
    }

    public String getPageName() {
        return pageName;
    }

    public void grabOrder(final DriverResponse.GoodsItem goodsItem, final int position) {
        // Dialogs use the bound activity when there is one, otherwise the constructor's context.
        // Without either, nothing happens.
        Context ctx = activity != null ? activity : context;
        if (goodsItem == null || ctx == null) {
            return;
        }
        new CommonDialog(ctx).setDisplay(null, "确定要抢这单货吗？", "取消", "抢单")
                .setOnButtonClickListener(new CommonDialog.OnButtonPositiveClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        submit(goodsItem, position);
                    }
                }).show();
    }

    private void submit(final DriverResponse.GoodsItem goodsItem, final int position) {
        final Context ctx = activity != null ? activity : context;
        // Reached only after the user confirms in grabOrder.
        MobileApi.robOrder(ctx, goodsItem.getOrderId(), "", new JsonHttpResponseHandler<RobOrderRsp>(ctx, true) {
            @Override
            protected void onSuccess(String content, RobOrderRsp result) {
                super.onSuccess(content, result);
                if (isResultOK(result)) {
                    // GoodsItem is immutable, so callbacks get a copy marked Robed, and the
                    // caller's item is unchanged.
                    DriverResponse.GoodsItem robbed = goodsItem.toBuilder()
                            .setWhetherRob(Common.WhetherRob.Robed).build();
                    // Code 0 means success. A rejected result passes its own code, and a null
                    // result or a network failure passes -1 with the original item.
                    notifyResult(0, robbed, position);
                    offerCallOwner(ctx, robbed);
                } else {
                    notifyResult(result == null ? -1 : result.code, goodsItem, position);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                notifyResult(-1, goodsItem, position);
            }
        });
    }

    private void notifyResult(int code, DriverResponse.GoodsItem item, int position) {
        String path = Urls.ROB_ORDER;
        // Iterates over a copy, so a callback may add or remove callbacks without a
        // ConcurrentModificationException.
        for (RequestCallback callback : new ArrayList<RequestCallback>(callbacks)) {
            // Every result is tagged with Urls.ROB_ORDER as the path, and the position is passed
            // boxed.
            callback.onRequestResult(path, code, item, Integer.valueOf(position));
        }
    }

    private void offerCallOwner(final Context ctx, final DriverResponse.GoodsItem item) {
        // No dialog when the owner or the phone number is missing.
        final String phone = item.hasOwner() ? item.getOwner().getPhone() : null;
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        new CommonDialog(ctx).setDisplay(null, "抢单成功，是否联系货主？", "稍后", "联系货主")
                .setOnButtonClickListener(new CommonDialog.OnButtonPositiveClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // The call event is recorded only when an event id was set and the
                        // application instance exists.
                        if (!TextUtils.isEmpty(callEventId) && BurroApplication.getInstance() != null) {
                            BurroApplication.getInstance().actionUtil.addAction(callEventId, null,
                                    String.valueOf(item.getOrderId()));
                        }
                        // Dials even when the event could not be recorded.
                        Tool.dial(ctx, phone);
                    }
                }).show();
    }
}
