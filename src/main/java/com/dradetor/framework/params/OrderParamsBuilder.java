package com.dradetor.framework.params;

import com.dradetor.framework.statistic.ActionExtrasUtil;

/**
 * 统计事件的附加数据：一个键值对
 */
public final class OrderParamsBuilder {

    private OrderParamsBuilder() {
    }

    public static String build(String key, String value) {
        return ActionExtrasUtil.getMeta(key, value);
    }
}
