package com.dradetor.framework.statistic;

import android.content.Context;

/**
 * App行为日志接口，由各App实现（见FrameworkApp.actionUtil）
 */
public interface ActionUtilsBase {

    /**
     * Implementations are reached through FrameworkApp.actionUtil. ActionController calls
     * uploadAllActions on its background thread.
     */
    void addAction(String action);

    void addAction(String action, String operation);

    void addAction(String action, String operation, String meta);

    /** 上传所有存储的日志，会阻塞当前线程，不要在主线程调用 */
    void uploadAllActions(Context context);
}
