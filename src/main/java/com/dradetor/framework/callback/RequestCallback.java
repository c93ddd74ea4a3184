package com.dradetor.framework.callback;

/**
 * 请求结果回调
 */
public interface RequestCallback {

    /**
     * @param path         请求地址
     * @param responseCode 0-成功，其它-错误码
     * @param result       结果数据
     */
    void onRequestResult(String path, int responseCode, Object... result);
}
