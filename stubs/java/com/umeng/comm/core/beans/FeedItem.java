// Stand-in for the Umeng Community SDK's FeedItem bean (not served by any registry): one community post.
// Serializable only (the app does intent.putExtra("feed", item)).
package com.umeng.comm.core.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String text;
    public String locationAddr;
    /** publish time in milliseconds, as a string */
    public String publishTime;
    public CommUser creator;
    public int commentCount;
    public int likeCount;
    public int forwardCount;
    public boolean isLiked;
    public FeedItem sourceFeed;
    public List<CommUser> atFriends = new ArrayList<CommUser>();
    public List<Topic> topics = new ArrayList<Topic>();
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();

    public List<ImageItem> getImages() {
        return imageUrls;
    }

    public enum FeedOrder {
        /** ascending by forward count */
        ASC_FORWARD
    }
}
