package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burroframework.net.DefaultResponseHandler;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 完善资料：用已填的资料填充页面
 */
class CompleteInfo2LoadHandler extends DefaultResponseHandler {

    private final CompleteInfo2Activity activity;

    CompleteInfo2LoadHandler(CompleteInfo2Activity activity, Context context) {
        super(context, "complete info data");
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        try {
            // If parsing fails, no field is filled and onFailure is reported.
            DriverResponse.CompleteInfo2Rsp rsp = DriverResponse.CompleteInfo2Rsp.parseFrom(response);
            activity.carTypeView.setText(rsp.getCarType());
            activity.phoneView.setText(rsp.getPhone());
            activity.carLengthView.setText(rsp.getLength());
            activity.carLoadView.setText(rsp.getCarryingCapacity());
            for (String city : rsp.getCityList()) {
                // Stored cities are added only while below maxCities and not already listed.
                // Reloading the same response adds no duplicates, and a longer server list is cut
                // at the limit.
                if (activity.cities.size() < activity.maxCities && !activity.cities.contains(city)) {
                    CompleteInfo2Activity.addCity(activity, city);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            onFailure("parse error");
        }
    }
}
