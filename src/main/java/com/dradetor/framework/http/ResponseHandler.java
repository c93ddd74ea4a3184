package com.dradetor.framework.http;

import android.content.Context;

import com.dradetor.framework.bean.BaseResponse;

/**
 * JSON接口回调：返回内容解析成 T 后回调 onSuccess(String, T)
 */
public class ResponseHandler<T extends BaseResponse> extends JsonHttpResponseHandler<T> {

    public ResponseHandler(Context context, boolean showDialog) {
        super(context, showDialog);
    }
}
