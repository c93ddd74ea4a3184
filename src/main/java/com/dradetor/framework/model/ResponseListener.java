package com.dradetor.framework.model;

/**
 * Model请求结果的回调，见 BaseModel.addResponseListener
 */
public interface ResponseListener {

    /**
     * @param url   请求地址
     * @param code  0-成功，其它-失败
     * @param datas 返回的数据
     */
    void onMessageResponse(String url, int code, Object... datas);
}
