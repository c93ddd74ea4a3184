/*
 * Invitation data: the user's code entry (score as a string, code and uid) and a list of invited
 * users. The two nested classes are reused by the separate code response and list response.
 */
package com.dradetor.framework.bean;

import java.util.ArrayList;

public class UserInvitationInfo extends  BaseResponse{

    public UserInvitationCodeInfo codeInfo;

    public ArrayList<UserInvitationListInfo> invitationList;

    public static class UserInvitationListInfo {
        public String inviteUid;
        public String invitedName;
        public long uid;
    }
    public static class UserInvitationCodeInfo {
        public String score;
        public String code;
        public long uid;
    }

}
