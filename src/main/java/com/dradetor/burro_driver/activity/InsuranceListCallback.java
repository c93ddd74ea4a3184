package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burro_driver.bean.InsuranceListBean;
import com.dradetor.framework.http.JsonHttpResponseHandler;

/**
 * 保险团购列表加载完成后刷新列表
 */
class InsuranceListCallback extends JsonHttpResponseHandler<InsuranceListBean> {

    private final AutoInsuranceShopActivity activity;
    private final boolean firstLoad;

    InsuranceListCallback(AutoInsuranceShopActivity activity, Context context, boolean showDialog, boolean firstLoad) {
        super(context, showDialog);
        this.activity = activity;
        this.firstLoad = firstLoad;
    }

    /**
     * An OK result always replaces the list, and an OK response with no data leaves it empty. Any
     * other result keeps the old items. The list view is updated in every case.
     */
    @Override
    protected void onSuccess(String json, InsuranceListBean bean) {
        super.onSuccess(json, bean);
        if (isResultOK(bean)) {
            activity.insurances.clear();
            if (bean.data != null && bean.data.insurances != null) {
                activity.insurances.addAll(bean.data.insurances);
            }
        }
        activity.updateListView(firstLoad);
    }

    /**
     * Items already shown are kept. Refreshing stops before the list view is updated.
     */
    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        activity.listView.stopRefresh();
        activity.updateListView(firstLoad);
    }
}
