package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ExceptionListBean extends BaseResponse {
    /**
     * "status": 0,
     * "message": "成功",
     * "data": {
     * "data": [{
     * "userName": "用户名",
     * "phone" : "手机号",
     * "orderId": 10000,
     * "description": "异常说明",
     * "typeName": "异常类型",
     * imgs: [],
     * largeImgs: [],
     * createTime: "异常上报时间"
     * }]
     * }
     */

    public ExceptionData data;

    /**
     * The payload nests data inside data, so the list is reached as response.data.data.
     */
    public class ExceptionData {
        public List<ExcepitonList> data;
    }

    /**
     * Inner class, so Java serialization also writes the enclosing ExceptionListBean.
     */
    public class ExcepitonList implements Serializable {
        public String userName;
        public String phone;
        /**
         * Kept as a String, although the sample sends the number 10000.
         */
        public String orderId;
        public String description;
        public String typeName;
        public String[] imgs;
        public String[] largeImgs;
        public String createTime;
    }
}
