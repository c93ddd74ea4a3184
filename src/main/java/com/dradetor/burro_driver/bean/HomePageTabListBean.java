/*
 * Response wrapper whose data object holds an ArrayList of HomePageTabBean entries under the key
 * data.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.ArrayList;

public class HomePageTabListBean extends BaseResponse {
    public Data data;

    public static class Data {
        public ArrayList<HomePageTabBean> data;
    }
}
