/*
 * Response to an image upload, giving the stored image path, a thumbnail path and the file name as
 * strings.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 图片上传返回值
 */
public class ImageUploadRsp extends BaseResponse {
    /**
     * "img":"data/attachment/certification/201606/01/2162192983.jpg",
     * "imgSmall":"data/attachment/certification/201606/01/2162192983_small.jpg",
     * "imgName":"201606012162192983.jpg"
     */
    public Data data;

    /**
     * Static nested, so it can be created without an enclosing response instance.
     */
    public static class Data {
        /**
         * "图片地址"
         */
        public String img;
        /**
         * "图片（缩略）地址"
         */
        public String imgSmall;
        /**
         * "图片名称"
         */
        public String imgName;
    }
}
