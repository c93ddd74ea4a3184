package com.dradetor.framework.http;

import android.content.Context;

/**
 * protobuf接口的请求入口：请求体是序列化后的protobuf消息（可为null）
 */
public final class HttpRequestHelper {

    private HttpRequestHelper() {
    }

    /**
     * The bytes are forwarded as they are, with no encoding.
     */
    public static void request(Context context, String url, byte[] body, AbstractResponseHandler callback) {
        BurroHttp.post(context, url, body, callback);
    }

    /**
     * 不带请求体的表单请求
     */
    public static void request(Context context, String url, RequestParams params, AbstractResponseHandler callback) {
        BurroHttp.postWithParams(context, url, null, callback);
    }
}
