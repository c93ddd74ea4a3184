package com.dradetor.framework.bean;

import java.io.Serializable;

public class Owner implements Serializable{
    public long ownerId;//: number : 货主
    public String ownerName;//: string : 货主真名
    public String ownerHeadImg;//: string : 货主头像
    public String ownerPhone;//: string : 货主电话

    public String companyName;//: string : 货主公司名
    public boolean realName;//: boolean : 真名 true实名了
    /**
     * These flags have no getters and read false when the response omits them.
     */
    public boolean isBigCustomer;
    public boolean isFollow;

    public boolean companyAuth;//: boolean : 货主公司认证

    public String img;//img   string //货主头像
    public String imgSmall;//imgSmall string //货主信誉图标URL

    /**
     * Only ownerId and realName have getters; the other fields are read directly.
     */
    public long getOwnerId() {
        return ownerId;
    }

    public boolean isRealName() {
        return realName;
    }
}
