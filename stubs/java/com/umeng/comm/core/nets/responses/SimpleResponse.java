// Stand-in for the Umeng Community SDK's SimpleResponse (not served by any registry).
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

public class SimpleResponse extends Response {

    public SimpleResponse(int errCode) {
        super(errCode);
    }
}
