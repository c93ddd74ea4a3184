package com.dradetor.burroframework.net;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.http.BurroHttp;

/**
 * protobuf接口的请求入口：请求体是序列化后的protobuf消息（可为null），由BurroHttp发出
 */
public final class HttpClient {

    private HttpClient() {
    }

    /**
     * This passes straight through to BurroHttp. The body is a serialized protobuf message and may
     * be null.
     */
    public static void post(Context context, String url, byte[] body, AbstractResponseHandler handler) {
        BurroHttp.post(context, url, body, handler);
    }

    public static void cancelRequests(Context context) {
        BurroHttp.cancelRequest(context);
    }
}
