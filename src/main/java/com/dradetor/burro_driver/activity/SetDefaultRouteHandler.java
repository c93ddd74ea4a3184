package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burroframework.net.DefaultResponseHandler;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

/**
 * 设置默认路线：服务端返回更新后的路线列表，据此重新标记默认路线
 */
class SetDefaultRouteHandler extends DefaultResponseHandler {

    private final RouteSetActivity activity;

    SetDefaultRouteHandler(RouteSetActivity activity, Context context) {
        super(context, "set default route");
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        // Set even if the reply cannot be parsed, because the server already accepted the change.
        activity.refreshOnExit = true;
        try {
            DriverResponse.RouteListRsp rsp = DriverResponse.RouteListRsp.parseFrom(response);
            // An empty list or a parse failure falls back to reloading the full route list.
            if (rsp.getRoutesCount() > 0) {
                activity.routes = new ArrayList<DriverResponse.RouteItem>(rsp.getRoutesList());
                activity.defaultRouteId = 0L;
                RouteSetActivity.showRoutes(activity);
            } else {
                activity.loadRoutes();
            }
        } catch (InvalidProtocolBufferException e) {
            activity.loadRoutes();
        }
    }

    /**
     * The flag is cleared when the request ends, whether it succeeded or failed, so another
     * default can be set.
     */
    @Override
    public void onFinish() {
        activity.settingDefaultRoute = false;
        super.onFinish();
    }
}
