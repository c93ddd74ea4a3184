package com.common.lib.net;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.http.BurroHttp;

/**
 * 通用库的请求入口：POST 原始字节（可为null），发出的请求按页面取消
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static void post(Context context, String url, byte[] body, AbstractResponseHandler handler) {
        BurroHttp.post(context, url, body, handler);
    }

    /**
     * Only cancels requests tagged with this context; a null context is skipped because it has
     * nothing to cancel.
     */
    public static void cancelRequests(Context context) {
        if (context != null) {
            BurroHttp.cancelRequest(context);
        }
    }
}
