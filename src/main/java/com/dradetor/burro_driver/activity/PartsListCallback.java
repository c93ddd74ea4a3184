package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burro_driver.bean.AutoShopListBean;
import com.dradetor.framework.http.JsonHttpResponseHandler;

/**
 * 配件商品列表：刷新时替换，加载更多时追加
 */
class PartsListCallback extends JsonHttpResponseHandler<AutoShopListBean> {

    private final AutoPartsShopActivity activity;

    PartsListCallback(AutoPartsShopActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    /**
     * If refreshing is set, the goods are replaced; otherwise they are appended. A result that is
     * not OK leaves the list unchanged.
     */
    @Override
    protected void onSuccess(String json, AutoShopListBean bean) {
        super.onSuccess(json, bean);
        if (isResultOK(bean)) {
            if (activity.refreshing) {
                activity.goods.clear();
            }
            if (bean.data != null && bean.data.goods != null) {
                activity.goods.addAll(bean.data.goods);
            }
        }
        activity.updateListView();
    }

    /**
     * Both refresh and load more are stopped, because either may have started this request.
     */
    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        activity.updateListView();
    }
}
