/*
 * Response to a profile image change, returning the original image path and its thumbnail path.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 修改个人中心头像请求返回bean
 */
public class ModifyProfileRsp extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * "图片原地址"
         */
        public String img;
        /**
         * "图片略缩图地址"
         */
        public String imgSmall;
    }

}
