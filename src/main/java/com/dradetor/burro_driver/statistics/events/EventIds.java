package com.dradetor.burro_driver.statistics.events;

/**
 * 首页的统计事件
 */
public final class EventIds {

    /**
     * These ids carry no eventIdPrefix. They are mutable static fields.
     */
    public static String commonRoute = "home.goto_common_route";
    public static String cargoResource = "home.goto_cargo_list";
    public static String chest = "home.goto_chest";
    public static String quickSupport = "home.quick_support";
    public static String order = "home.goto_order";
    public static String sliderClick = "home.banner_click";

    private EventIds() {
    }
}
