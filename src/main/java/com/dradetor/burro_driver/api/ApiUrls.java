package com.dradetor.burro_driver.api;

import com.dradetor.burro_driver.http.Urls;

/**
 * protobuf接口（我的车辆、常跑路线、完善资料）的地址
 */
public final class ApiUrls {

    /**
     * Same prefix as in ApiPath. Both resolve through Urls.getAbsHttpsUrl.
     */
    private static final String PB_PATH = "carrier/pb/driver/";

    public static final String COMPLETE_INFO2 = PB_PATH + "completeInfo";// 完善资料-提交
    public static final String COMPLETE_INFO2_DATA = PB_PATH + "completeInfoData";// 完善资料-已填数据
    public static final String MY_CAR_INFO = PB_PATH + "myCar";// 我的车辆
    public static final String UPDATE_CAR_INFO = PB_PATH + "updateCar";// 修改我的车辆
    public static final String ROUTE_LIST = PB_PATH + "routes";// 常跑路线列表
    public static final String ADD_ROUTE = PB_PATH + "addRoute";// 添加路线
    public static final String SET_DEFAULT_ROUTE = PB_PATH + "setDefaultRoute";// 设置默认路线
    /**
     * One path covers both starting and stopping work. setWorkStatus sends the choice in the
     * request body.
     */
    public static final String SET_WORK_STATUS = PB_PATH + "workStatus";// 开工/收工

    private ApiUrls() {
    }

    public static String getUrl(String path) {
        return Urls.getAbsHttpsUrl(path);
    }
}
