// Stand-in for the Umeng Community SDK's CommConfig (not served by any registry): holds the logged-in community user.
package com.umeng.comm.core.beans;

public class CommConfig {

    public CommUser loginedUser;
}
