// Stand-in for the Umeng Community SDK's FeedItemResponse (not served by any registry): one post.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

public class FeedItemResponse extends Response {

    public FeedItem result;

    public FeedItemResponse(int errCode, FeedItem result) {
        super(errCode);
        this.result = result;
    }
}
