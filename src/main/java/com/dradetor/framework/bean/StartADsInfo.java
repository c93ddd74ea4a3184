/*
 * A response whose data holds a list of ADInfo entries.
 */
package com.dradetor.framework.bean;

import java.util.List;

public class StartADsInfo extends BaseResponse{
    public Data data;

    public static class Data {
        public List<ADInfo> list;
    }
}
