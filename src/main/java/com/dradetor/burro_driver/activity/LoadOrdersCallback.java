package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burro_driver.bean.AutoOrderListBean;
import com.dradetor.framework.http.JsonHttpResponseHandler;

/**
 * 易配件订单列表：刷新时替换，加载更多时追加
 */
class LoadOrdersCallback extends JsonHttpResponseHandler<AutoOrderListBean> {

    private final OrderSurroundListActivity activity;

    LoadOrdersCallback(OrderSurroundListActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    /**
     * An OK result clears the list only on refresh and appends on load more. A failed load more
     * above page 1 undoes the page step.
     */
    @Override
    protected void onSuccess(String json, AutoOrderListBean bean) {
        super.onSuccess(json, bean);
        if (isResultOK(bean)) {
            if (activity.isRefresh) {
                activity.orders.clear();
            }
            if (bean.data != null && bean.data.orderList != null) {
                activity.orders.addAll(bean.data.orderList);
            }
        } else if (!activity.isRefresh && activity.pageNumber > 1) {
            activity.pageNumber--;
        }
        OrderSurroundListActivity.showOrders(activity);
    }

    /**
     * Same page rollback as a failed result. Refresh and load more are both stopped because this
     * handler serves both.
     */
    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        if (!activity.isRefresh && activity.pageNumber > 1) {
            activity.pageNumber--;
        }
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        OrderSurroundListActivity.showOrders(activity);
    }
}
