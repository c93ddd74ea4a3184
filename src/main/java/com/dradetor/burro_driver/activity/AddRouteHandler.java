package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burroframework.net.DefaultResponseHandler;

/**
 * 添加路线成功后重新加载路线，退出时通知货源列表刷新
 */
class AddRouteHandler extends DefaultResponseHandler {

    private final RouteSetActivity activity;

    AddRouteHandler(RouteSetActivity activity, Context context) {
        super(context, "add route");
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        // The flag only records that a route was added; the cargo list refresh waits until this
        // page exits.
        activity.refreshOnExit = true;
        activity.loadRoutes();
    }
}
