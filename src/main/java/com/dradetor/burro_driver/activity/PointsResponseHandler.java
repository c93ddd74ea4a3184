package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 我的积分：显示积分余额和明细
 */
class PointsResponseHandler extends AbstractResponseHandler {

    private final MyPointsActivity activity;

    PointsResponseHandler(MyPointsActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    /**
     * A response that fails to parse is reported like a network failure.
     */
    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        try {
            activity.showPoints(DriverResponse.PointRsp.parseFrom(response));
        } catch (InvalidProtocolBufferException e) {
            onFailure("parse error");
        }
    }
}
