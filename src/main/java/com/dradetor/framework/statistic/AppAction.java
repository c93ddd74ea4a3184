package com.dradetor.framework.statistic;

/**
 * App启动相关的日志动作
 */
public class AppAction {
    /**
     * These values are the action names written to the logs, so renaming them changes what is
     * recorded.
     */
    public static final String APP_LAUNCH = "app.launch";
    public static final String APP_ACTIVE = "app.active";
}
