/*
 * A response that nests one UserInvitationCodeInfo two levels deep, under data.data.
 */
package com.dradetor.framework.bean;

public class UserInvitationCodeInfoRsp extends BaseResponse{
    public Data data;


    public static class Data{
        public UserInvitationInfo.UserInvitationCodeInfo data;
    }
}
