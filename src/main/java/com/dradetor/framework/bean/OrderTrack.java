/*
 * One order-track entry: a long timestamp, a status string and detail text.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class OrderTrack implements Serializable{

    public long orderTrackTime; //timestamp
    public String orderStatus;
    public String detail;
}
