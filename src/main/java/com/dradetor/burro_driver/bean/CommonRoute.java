package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * data holds numeric province and city ids, for example startCity 71.
 */
public class CommonRoute extends BaseResponse {

    /*
    {
    "status": 0,
    "message": "success",
    "data": {
        "startProvince": 3,
        "startCity": 71,
        "endProvince": 89,
        "endCity": 475
    }
}
     */
    public Route data;
}
