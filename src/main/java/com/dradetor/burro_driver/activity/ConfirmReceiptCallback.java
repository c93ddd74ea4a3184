package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;

/**
 * 订单详情确认收货成功后返回订单列表（列表会重新加载）
 */
class ConfirmReceiptCallback extends JsonHttpResponseHandler<BaseResponse> {

    private final OrderSurroundDetailActivity activity;

    ConfirmReceiptCallback(OrderSurroundDetailActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String json, BaseResponse bean) {
        // The base handler runs first. The page closes only on an OK result, so a failed
        // confirmation keeps the detail page open.
        super.onSuccess(json, bean);
        if (isResultOK(bean)) {
            if (bean.message != null && bean.message.length() > 0) {
                Toast.makeText(activity, bean.message, Toast.LENGTH_SHORT).show();
            }
            // RESULT_OK is what tells the order list to reload.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
