package com.dradetor.framework.tag;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成页面标识，用于区分同一页面的多次打开
 */
public final class ActivityTagUtils {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private ActivityTagUtils() {
    }

    public static String create() {
        // The counter keeps tags distinct within a process even within one millisecond, e.g.
        // "page-<millis>-1" and "page-<millis>-2".
        return "page-" + System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
    }
}
