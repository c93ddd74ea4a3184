/*
 * Sends a location report for an order, stamped with the current time in milliseconds. It only
 * logs the outcome and fires no listener callback.
 */
package com.dradetor.burro_driver.model;

import android.content.Context;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.bean.SendLocRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.BaseModel;
import com.dradetor.framework.utils.LogUtil;

public class LocationModel extends BaseModel {

    private static final String TAG = "LocationModel";

    public LocationModel(Context context) {
        super(context);
    }

    /**
     * 司机上传位置
     */
    public void sendDriverLoc(String orderId) {
        // Uses the application context rather than mContext, so the request and its handler do not
        // hold the model's own context.
        MobileApi.sendDriverLoc(
                BurroApplication.getAppContext(),
                System.currentTimeMillis(),
                orderId,
                new JsonHttpResponseHandler<SendLocRsp>(
                        BurroApplication.getAppContext(), false) {

                    @Override
                    public void onSuccess(String json, SendLocRsp bean) {
                        // The no-toast check keeps the user from seeing results. The reporting
                        // period the server returns is only logged, and a rejected or empty
                        // response logs the raw JSON instead.
                        if (isResultOkWithNoToast(bean) && bean.data != null) {
                            LogUtil.d(TAG, "sendDriverLoc success.  period=" + bean.data.periodSecond);
                        } else {
                            LogUtil.e("json== " + json);
                        }
                    }
                });
    }
}
