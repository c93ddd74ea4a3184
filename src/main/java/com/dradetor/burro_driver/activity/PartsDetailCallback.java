package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burro_driver.bean.AutoPartsDetailBean;
import com.dradetor.framework.http.JsonHttpResponseHandler;

/**
 * 配件商品详情加载完成后显示
 */
class PartsDetailCallback extends JsonHttpResponseHandler<AutoPartsDetailBean> {

    private final AutoPartsDetailActivity activity;

    PartsDetailCallback(AutoPartsDetailActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    /**
     * Only an OK result is stored and shown. Otherwise the page keeps whatever it showed before.
     */
    @Override
    protected void onSuccess(String json, AutoPartsDetailBean bean) {
        super.onSuccess(json, bean);
        if (isResultOK(bean)) {
            activity.detail = bean;
            activity.showDetail();
        }
    }
}
