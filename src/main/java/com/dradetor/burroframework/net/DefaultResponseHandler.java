package com.dradetor.burroframework.net;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.utils.LogUtil;

/**
 * protobuf接口的默认回调：只记录结果，子类覆盖 onSuccess(int, byte[]) 解析返回的消息
 */
public class DefaultResponseHandler extends AbstractResponseHandler {

    protected final String tag;

    public DefaultResponseHandler(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        // Only the body size is logged, and a null body counts as 0 bytes. TAG comes from the
        // superclass and tag is this caller's label.
        LogUtil.d(TAG, tag + " success, status " + statusCode + ", "
                + (response == null ? 0 : response.length) + " bytes");
    }

    @Override
    public void onFailure(String error) {
        LogUtil.e(TAG, tag + " failed: " + error);
        // The base failure handling still runs after the error is logged.
        super.onFailure(error);
    }
}
