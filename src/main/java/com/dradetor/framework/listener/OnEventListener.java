package com.dradetor.framework.listener;

/**
 * 通用事件回调
 */
public interface OnEventListener {

    /**
     * @param tag       事件标识（如请求地址）
     * @param errorCode 0-成功，其它-错误码
     * @param msg       事件携带的数据
     */
    void onEvent(String tag, int errorCode, Object... msg);
}
