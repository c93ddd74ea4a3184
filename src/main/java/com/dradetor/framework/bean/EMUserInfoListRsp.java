/*
 * Response whose list sits at data.data, as EMUserInfo entries inside UserInfoListData.
 */
package com.dradetor.framework.bean;

import java.util.List;

public class EMUserInfoListRsp extends BaseResponse {

    public UserInfoListData data;

    public static class UserInfoListData {
        public List<EMUserInfo> data;
    }
}
