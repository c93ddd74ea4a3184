/*
 * Response whose data holds a flat CityItem array; each item carries a level and links to its
 * parent through parentCode.
 */
package com.dradetor.framework.bean;

public class CityDataRsp extends BaseResponse {

    public Data data;

    public static class Data {
        public CityItem[] location;
    }

    public static class CityItem {
        public int level;
        public String code;
        public String name;
        public String parentCode;
    }
}
