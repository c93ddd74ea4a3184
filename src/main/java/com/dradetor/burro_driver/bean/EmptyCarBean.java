/*
 * Response wrapper whose data is a single EmptyCar route.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class EmptyCarBean extends BaseResponse {


    /**
     * status : 0
     * message : success
     * data : {"id":1,"startProvince":3,"startCity":71,"endProvince":89,"endCity":475}
     */

    public EmptyCar data;

}
