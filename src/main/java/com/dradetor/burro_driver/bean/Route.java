/*
 * Serializable route record made only of long fields: an id plus start and end province and city
 * identifiers.
 */
package com.dradetor.burro_driver.bean;

import java.io.Serializable;

/**
 * 查询现有线路返回
 */
public class Route implements Serializable {
    public long id;
    public long startProvince;
    public long startCity;
    public long endProvince;
    public long endCity;
}
