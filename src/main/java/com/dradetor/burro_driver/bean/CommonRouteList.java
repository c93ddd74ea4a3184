package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

public class CommonRouteList extends BaseResponse {
    /**
     *
     * {
     "status":0,
     "message":"success",
     "data":{
     "list":[
     {
     "startProvince":11,
     "startCity":1036,
     "endProvince":3,
     "endCity":39
     },
     {
     "startProvince":11,
     "startCity":1036,
     "endProvince":11,
     "endCity":1036
     },
     {
     "startProvince":11,
     "startCity":1036,
     "endProvince":12,
     "endCity":1059
     }
     ]
     }
     }
     * */


    public RouteList data;

    /**
     * A route can start and end in the same city, as the sample's 11/1036 to 11/1036 entry shows.
     */
    public static class RouteList {
        public List<Route> list;
    }
}
