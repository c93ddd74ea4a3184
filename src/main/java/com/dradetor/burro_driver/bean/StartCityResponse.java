/*
 * Serializable response carrying two broker start cities, the current one and one still under
 * audit, each as an id plus its display name.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.io.Serializable;

public class StartCityResponse extends BaseResponse implements Serializable {

    public Data data;

    public static class Data implements Serializable{

        public StartCity brokerStartCity;
        public StartCity brokerStartCityAuditing;

    }

    public static class StartCity implements Serializable{

        public long startCity;
        public String startCityName;
    }
}
