package com.dradetor.burro_driver.stat.event;

/**
 * 统计事件的公共配置
 */
public final class ServerConfig {

    /** 统计事件id的前缀（司机端） */
    public static String eventIdPrefix = "me.";

    /**
     * Ids built from eventIdPrefix read it once, at class load. Changing it later leaves those ids
     * as they were.
     */
    private ServerConfig() {
    }
}
