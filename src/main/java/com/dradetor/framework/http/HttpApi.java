package com.dradetor.framework.http;

import android.content.Context;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 钱包相关接口
 */
public final class HttpApi {

    private HttpApi() {
    }

    /**
     * 申请退还保证金
     */
    public static void releaseDeposit(Context context, ResponseHandler<BaseResponse> handler) {
        // The result or error is delivered only through handler.
        CommonRequest.releaseBZJAccount(context, handler);
    }
}
