package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burroframework.net.DefaultResponseHandler;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 我的车辆：加载车辆信息后显示，并记住当前值供修改时一起提交
 */
class MyCarLoadHandler extends DefaultResponseHandler {

    private final MyCarActivity activity;

    MyCarLoadHandler(MyCarActivity activity, Context context) {
        super(context, "my car info");
        this.activity = activity;
    }

    /**
     * All current values are stored before showCarInfo, so a later edit of one field can send the
     * others unchanged. A parse error is reported through onFailure.
     */
    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        try {
            DriverResponse.MyCarInfoItem info = DriverResponse.MyCarInfoItem.parseFrom(response);
            activity.carInfo = info;
            activity.carStatus = info.getStatus();
            activity.phone = info.getPhone();
            activity.carType = info.getType();
            activity.carLength = info.getLength();
            activity.carLoad = info.getCarryingCapacity();
            activity.carNum = info.getCarLicense();
            MyCarActivity.showCarInfo(activity);
        } catch (InvalidProtocolBufferException e) {
            onFailure("parse error");
        }
    }
}
