/*
 * Serializable record for one merchant or point of interest, holding its position, name, images,
 * address, opening hours and phone; PoiDetail and PoiList both carry it.
 */
package com.dradetor.burro_driver.bean;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object
 * with no custom handling.
 */
public class PoiMerchantInfo implements Serializable {

    public int id;
    /**
     * Distance is a whole number, while duration below is free text; the class does no unit
     * conversion between them.
     */
    public int distance;
    public String duration;

    public String name;

    public double latitude;
    public double longitude;
    public String image;
    public String imageSmall;

    public String address;

    /**
     * The start and end times and the combined businessTime are three separate strings; nothing
     * here keeps them consistent with each other.
     */
    public String businessStartTime;
    public String businessEndTime;
    public String businessTime;

    public String phone;
    public String outsetAddress;
    public String poiName;

}
