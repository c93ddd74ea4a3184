package com.dradetor.framework.http;

import android.content.Context;

/**
 * 表单接口的请求入口（params 可为null）
 */
public final class HttpRequester {

    private HttpRequester() {
    }

    public static void request(Context context, String url, RequestParams params, AbstractResponseHandler callback) {
        // Same call as HttpClient.request().
        BurroHttp.postWithParams(context, url, params, callback);
    }
}
