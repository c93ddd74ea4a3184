/*
 * Serializable driver profile combining identity, vehicle, location, auth flags, company details
 * and the latest quote and grab record. Its one method, isAuAgent, checks userRole against the
 * private ROLE_AGENT constant.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;
import java.util.List;

public class Driver implements Serializable {

    public static final int LOJI_DRIVER=0;
    public static final int NOT_LOJI_DRIVER=1;
    private static final int ROLE_AGENT = 3;//代理人角色
    public int userRole;//用户角色,0为非代理,1为代理人,2为封号或冻结代理人,3为授权代理人,4为正在申请的代理人
    public int callNum; // 电话数
    public long driverId;
    public String driverName;
    public String driverPhone;
    public String driverHeadImg;
    public String driverIdCard; // 身份证
    public int successCount; // 成功的订单数量
    public boolean isHonest;
    public String img;
    public String imgSmall;
    public String vehicleNumber;
    public String carLength;
    public String carType;
    public String license; // 行驶证号
    public int driverSource;
    /**
     * Coordinates here are doubles, unlike the float latitude and longitude on Car.
     */
    public double driverLatitude;  // 纬度
    public double driverLongitude;  // 经度
    public double distance;  // 司机的距离
    public List<String> cities;  // 擅跑城市
    public double commentRate;  // 好评率
    public boolean realNameAuth; // 实名认证了吗
    public boolean licenseAuth; // 行驶证认证了吗
    public boolean officialAuth;
    public String idCard;
    public String carAddress; // 车辆当前停靠地
    public int vehicleCount;  // 车辆数量
    public boolean companyAuth; //有没有电子协议
    public String companyName; //公司名字
    public String companyAddress; //公司地址
    public int robOrderCount; //接单数
    public double robPrice; // 报价
    public long robOrderTime; //抢单时间
    public long robOrderId; //抢单id
    // 是否返空
    public boolean backFlag;

    /**
     * True only for userRole 3. Role 1 (agent), 2 (frozen), 4 (applying) and the default 0 all
     * return false.
     */
    public boolean isAuAgent() {
        return userRole == ROLE_AGENT;
    }

}
