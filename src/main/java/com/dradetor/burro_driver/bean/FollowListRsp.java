package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

/**
 * 关注的人列表响应
 */
public class FollowListRsp extends BaseResponse {

    public Data data;

    public static class Data {
        public List<FollowUser> followMeList;
        public List<FollowUser> myFollowList;
    }

    /**
     * Both lists use this shape; realNameAuth is an integer status code and ownerId a numeric id.
     */
    public static class FollowUser {
        public String ownerImgSmall;
        public String ownerName;
        public long ownerId;
        public int realNameAuth;
        public int orderAmount;
    }
}
