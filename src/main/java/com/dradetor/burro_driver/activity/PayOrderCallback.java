package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.widget.Toast;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;

/**
 * 已支付订单确认收货后从第一页重新加载订单
 */
class PayOrderCallback extends JsonHttpResponseHandler<BaseResponse> {

    private final OrderSurroundListActivity activity;

    PayOrderCallback(OrderSurroundListActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    /**
     * Empty server messages are not shown as a toast.
     */
    @Override
    protected void onSuccess(String json, BaseResponse bean) {
        super.onSuccess(json, bean);
        if (isResultOK(bean)) {
            if (bean.message != null && bean.message.length() > 0) {
                Toast.makeText(activity, bean.message, Toast.LENGTH_SHORT).show();
            }
            // Both resets come before reloadOrders, so the reload fetches the first page and
            // replaces the list.
            OrderSurroundListActivity.resetRefreshFlag(activity);
            OrderSurroundListActivity.resetPage(activity);
            OrderSurroundListActivity.reloadOrders(activity);
        }
    }
}
