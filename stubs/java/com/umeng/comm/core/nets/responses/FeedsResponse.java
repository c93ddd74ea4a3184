// Stand-in for the Umeng Community SDK's FeedsResponse (not served by any registry): a list of posts.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class FeedsResponse extends Response {

    public List<FeedItem> result = new ArrayList<FeedItem>();
}
