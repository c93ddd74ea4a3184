package com.dradetor.framework.stat;

import com.dradetor.framework.statistic.ActionExtrasUtil;

/**
 * 统计事件的附加数据：货主和货源
 */
public final class OrderParamsBuilder {

    private OrderParamsBuilder() {
    }

    /**
     * Produces {"ownerId":…,"orderId":…}. A null orderId is written as JSON null.
     */
    public static String build(long ownerId, String orderId) {
        return ActionExtrasUtil.getMetaDriverString(ownerId, orderId);
    }
}
