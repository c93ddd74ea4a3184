/*
 * Sends the driver's profile, licence verification and vehicle verification data to the server,
 * and reports each outcome through the BaseModel callbacks keyed by the request URI string. Each
 * method passes its arguments straight to one MobileApi call. That call gets a
 * JsonHttpResponseHandler built with true as its second argument. Profile completion reports only
 * success. The two verification calls also pass a code: 0 with the server's status fields on
 * success, and -1 with an empty string on failure.
 */
package com.dradetor.burro_driver.model;

import android.content.Context;

import com.dradetor.burro_driver.bean.AuthCarRsp;
import com.dradetor.burro_driver.bean.AuthNameRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.BaseModel;

import java.util.List;

/**
 * 完善资料Model
 */
public class CompleteInfoModel extends BaseModel {

    public CompleteInfoModel(Context context) {
        super(context);
    }

    /**
     * 完善司机资料
     */
    public void addSelfInfo(String name, String number, String qq, String carType, String phone,
                            String length, String carryingCapacity, List<String> cityList) {
        // The city list is passed through as given. Success is reported only when isResultOK
        // accepts the response, so a rejected response produces no callback here.
        MobileApi.completeInfo(mContext, name, number, qq, carType, phone, length, carryingCapacity, cityList,
                new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                    @Override
                    public void onSuccess(String rawJsonData, BaseResponse bean) {
                        if (isResultOK(bean)) {
                            onResponseOK(getRequestURI().toString());
                        }
                    }
                });
    }

    /**
     * 实名认证
     */
    public void submitNameAuthInfo(String name, String drivingLicenseNum, String drivingLicensePicPath) {
        MobileApi.setDriverNameAuthInfo(mContext, name, drivingLicenseNum, drivingLicensePicPath,
                new JsonHttpResponseHandler<AuthNameRsp>(mContext, true) {
                    @Override
                    public void onSuccess(String rawJsonData, AuthNameRsp bean) {
                        // A response with no data is ignored rather than reported, so listeners
                        // hear nothing in that case. onFailure below covers failed requests.
                        if (isResultOK(bean) && bean.data != null) {
                            onResponseWithCodeAndData(getRequestURI().toString(), 0, bean.data.drivingLicenseAuth);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        super.onFailure(errorMessage);
                        // Calling super first keeps the base handler's failure behaviour. The -1
                        // code then tells the listener that the verification request did not
                        // succeed.
                        onResponseWithCodeAndData(getRequestURI().toString(), -1, "");
                    }
                });
    }

    /**
     * 车辆认证
     */
    public void submitDriverCarAuthInfo(String carNum, String carPicPath, String travelLicensePicPath) {
        MobileApi.setDriverCarAuthInfo(mContext, carNum, carPicPath, travelLicensePicPath,
                new JsonHttpResponseHandler<AuthCarRsp>(mContext, true) {
                    @Override
                    public void onSuccess(String rawJsonData, AuthCarRsp bean) {
                        if (isResultOK(bean) && bean.data != null) {
                            // Two status values are passed, numberAuth first and licenseAuth
                            // second, so listeners must read them by position.
                            onResponseWithCodeAndData(getRequestURI().toString(), 0, bean.data.numberAuth, bean.data.licenseAuth);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        super.onFailure(errorMessage);
                        // Failure passes a single empty string, while success passes two values,
                        // so listeners must check the code before reading the data.
                        onResponseWithCodeAndData(getRequestURI().toString(), -1, "");
                    }
                });
    }

}
