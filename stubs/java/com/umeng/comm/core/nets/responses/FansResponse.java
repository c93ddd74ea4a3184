// Stand-in for the Umeng Community SDK's FansResponse (not served by any registry): a list of users.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class FansResponse extends Response {

    public List<CommUser> result = new ArrayList<CommUser>();
}
