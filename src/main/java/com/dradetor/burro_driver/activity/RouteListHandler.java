package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burroframework.net.DefaultResponseHandler;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

/**
 * 常跑路线列表加载完成后刷新路线页面
 */
class RouteListHandler extends DefaultResponseHandler {

    private final RouteSetActivity activity;

    RouteListHandler(RouteSetActivity activity, Context context) {
        super(context, "route list");
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        try {
            DriverResponse.RouteListRsp rsp = DriverResponse.RouteListRsp.parseFrom(response);
            // Copied because protobuf repeated-field lists are unmodifiable, and the activity may
            // change its route list.
            activity.routes = new ArrayList<DriverResponse.RouteItem>(rsp.getRoutesList());
            RouteSetActivity.showRoutes(activity);
        } catch (InvalidProtocolBufferException e) {
            onFailure("parse error");
        }
    }
}
