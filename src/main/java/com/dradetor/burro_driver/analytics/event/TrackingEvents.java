package com.dradetor.burro_driver.analytics.event;

/**
 * 车周边（保险）的统计事件
 */
public final class TrackingEvents {

    /**
     * The values are sent as event names, so renaming them splits the collected data.
     */
    public static final String INSURANCE_ITEM = "treasure.car_insurance.item";
    public static final String INSURANCE_BUY = "treasure.car_insurance.buy";

    /**
     * Holds only constants and is never instantiated.
     */
    private TrackingEvents() {
    }
}
