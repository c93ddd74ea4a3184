/*
 * Describes a vehicle and its driver for listing, with location, auth flags, served cities,
 * acceptance state and favorite status.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Car implements Serializable {
    public long vehicleId;
    public long driverId;
    public String vehicleNumber;
    public boolean idle;
    public String vehicleAddress;
    public float latitude;
    public float longitude;
    public long distance;
    public String driverImg;
    public String driverImaSmall;
    public String img;
    public String imgSmall;
    public String driverName;
    public String driverPhone;
    public String vehicleType;
    public String vehicleLength;
    public boolean isHonest;
    public boolean realNameAuth;
    public boolean vehicleNumberAuth;
    public int isAccept; // 0不接单，1接受,2无响应。
    public int orderCount; // 成交单数
    public boolean isSelectedShare; // 勾选了分享的那辆
    public ArrayList<String> cities;
    // 是否返空
    public boolean backFlag;
    //是否来自于常用车库
    public long favehicleId;
    /**
     * Package-private override for favorite status; while it stays null, isFavoriteVehicle() falls
     * back to favehicleId.
     */
    Boolean isFavoriteVehicle;

    public boolean isFavoriteVehicle() {
        // The explicit flag wins: Boolean.FALSE returns false even when favehicleId is 12. When
        // the flag is null, favehicleId 12 gives true, and 0 or a negative id gives false.
        if (null != isFavoriteVehicle) {
            return isFavoriteVehicle;
        } else {
            return favehicleId > 0;
        }
    }

    public String callTimes;
    public String evaluationTimes;
}
