// Stand-in for the Umeng Community SDK's Response (not served by any registry): errCode 0 = ok.
package com.umeng.comm.core.nets;

public class Response {

    public int errCode;

    public Response() {
    }

    public Response(int errCode) {
        this.errCode = errCode;
    }
}
