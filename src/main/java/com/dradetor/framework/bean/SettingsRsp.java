/*
 * Settings response: car type, car length and goods type arrive as arrays of id-and-name Items,
 * alongside a location version and a capacity range.
 */
package com.dradetor.framework.bean;

public class SettingsRsp extends BaseResponse{
    public Data data;

    public static class Data {
        public Item[] carType;
        public Location location;
        public Item[] carLength;
        public CarCapacity carCapacity;
        public Item[] goodsType;
    }

    public static class Item {
        public String id;
        public String name;
    }
    public static class Location {
        public String version;
    }

    /**
     * Both bounds are strings, not numbers.
     */
    public static class CarCapacity {
        public String min;
        public String max;
    }
}
