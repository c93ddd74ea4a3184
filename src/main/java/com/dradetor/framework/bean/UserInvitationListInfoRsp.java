/*
 * A response that carries invited users as a list reached through data.data.
 */
package com.dradetor.framework.bean;

import java.util.ArrayList;

public class UserInvitationListInfoRsp extends BaseResponse{
    public TempData data;
    public static class TempData{
        public ArrayList<UserInvitationInfo.UserInvitationListInfo> data;
    }
}
