package com.dradetor.framework.http;

import android.content.Context;
import android.view.View;

import com.dradetor.framework.bean.BaseResponse;

/**
 * JSON接口回调：结果正常时回调 onResponseOK，否则（含网络错误）回调 onResponseFailed。
 * 可传入加载中显示的布局，请求期间显示，结束后隐藏。
 */
public abstract class JsonCallback<T extends BaseResponse> extends JsonHttpResponseHandler<T> {

    /** 请求的标识（如订单号） */
    protected final String tag;

    public JsonCallback(Context context, boolean showDialog) {
        this(context, showDialog, null, null);
    }

    public JsonCallback(Context context, boolean showDialog, View loadingLayout, String tag) {
        super(context, showDialog);
        this.tag = tag;
        if (!showDialog) {
            this.loadingView = loadingLayout;
        }
    }

    public abstract void onResponseOK(T response, int resultCode, String resultMessage);

    public abstract void onResponseFailed(int resultCode, String resultMessage);

    @Override
    protected void onSuccess(String rawJson, T bean) {
        super.onSuccess(rawJson, bean);
        if (isResultOK(bean)) {
            onResponseOK(bean, bean.code, bean.message);
        } else {
            onResponseFailed(bean == null ? -1 : bean.code, bean == null ? null : bean.message);
        }
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        onResponseFailed(-1, error);
    }
}
