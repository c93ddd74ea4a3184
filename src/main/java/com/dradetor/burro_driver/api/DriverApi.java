package com.dradetor.burro_driver.api;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.burroframework.net.HttpClient;
import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverRequest;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 司机相关的protobuf接口
 */
public final class DriverApi {

    private static final String TAG = "DriverApi";

    private DriverApi() {
    }

    /**
     * 修改我的车辆信息；行驶证和车辆照片为本地图片路径时把图片内容一起提交
     */
    public static void updateCarInfo(Context context, Common.CarStatus carStatus, String phone, String carType,
                                     String carLength, String carLoad, String carNum,
                                     String travelLicensePicPath, String carPicPath,
                                     AbstractResponseHandler handler) {
        // A null or empty argument leaves its field unset, so an empty string is never sent.
        DriverRequest.UpdateCarInfoReq.Builder builder = DriverRequest.UpdateCarInfoReq.newBuilder();
        if (carStatus != null) {
            builder.setCarStatus(carStatus);
        }
        if (!TextUtils.isEmpty(phone)) {
            builder.setPhone(phone);
        }
        if (!TextUtils.isEmpty(carType)) {
            builder.setCarType(carType);
        }
        if (!TextUtils.isEmpty(carLength)) {
            builder.setCarLength(carLength);
        }
        if (!TextUtils.isEmpty(carLoad)) {
            builder.setCarLoad(carLoad);
        }
        if (!TextUtils.isEmpty(carNum)) {
            builder.setCarNum(carNum);
        }
        // An empty path, a path that is not a regular file, or a failed read gives null. The image
        // is then left out, but the request is still sent.
        ByteString travelLicense = readFile(travelLicensePicPath);
        if (travelLicense != null) {
            builder.setTravelLicenseImg(travelLicense);
        }
        ByteString carPic = readFile(carPicPath);
        if (carPic != null) {
            builder.setCarImg(carPic);
        }
        HttpClient.post(context, ApiUrls.getUrl(ApiUrls.UPDATE_CAR_INFO), builder.build().toByteArray(), handler);
    }

    /**
     * 获取常跑路线
     */
    public static void getRoutes(Context context, AbstractResponseHandler handler) {
        // Posted with a null body.
        HttpClient.post(context, ApiUrls.getUrl(ApiUrls.ROUTE_LIST), null, handler);
    }

    /**
     * 开工 / 收工
     */
    public static void setWorkStatus(Context context, Common.Work work, AbstractResponseHandler handler) {
        // work is set without a null check. Protobuf builders throw NullPointerException on null,
        // so callers must pass a value.
        HttpClient.post(context, ApiUrls.getUrl(ApiUrls.SET_WORK_STATUS),
                DriverRequest.SetWorkStatusReq.newBuilder().setWork(work).build().toByteArray(), handler);
    }

    /**
     * Reads the whole file into memory. Returns null for an empty path, a path that is not a
     * regular file, or a read error, which is logged.
     */
    private static ByteString readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return ByteString.readFrom(in);
        } catch (IOException e) {
            LogUtil.e(TAG, "read " + path + " failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure on close is ignored. By then the bytes are already read, or the
                    // read has already failed.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
