/*
 * Paged response of truck records: data holds page, totalPage and pageSize, and its own data field
 * holds the TruckItem rows, so the list is read as bean.data.data.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

public class TruckListBean extends BaseResponse {

    public Data data;

    public static class TruckItem {
        public long id;
        public String name;
        public String mobile;
        /**
         * goldFlag, vipLevel and isAccept are plain ints; nothing in this class limits them to
         * particular values.
         */
        public int goldFlag; //是否是专车
        public int vipLevel; //是否是vip专车
        public int isAccept;
        public String createTime;
    }

    /**
     * The page fields are longs and are not checked against each other here, so page may exceed
     * totalPage if the sender says so.
     */
    public static class Data {
        public long page;
        public long totalPage;
        public long pageSize;
        public List<TruckItem> data;
    }
}
