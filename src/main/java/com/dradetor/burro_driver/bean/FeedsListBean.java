package com.dradetor.burro_driver.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable directly and does not extend BaseResponse, unlike the response beans
 * around it.
 */
public class FeedsListBean implements Serializable {

    /**
     * {
     * “status”: 0,
     * “message”: "成功",
     * “data”: {
     * “feedsList”: [
     * "createUserIconUrl": “”,
     * "createUserName": “”,
     * "feedId": “”,
     * "feedContent": “feedContent”,
     * "feedContentImage": [
     * "image2a",
     * "image2b",
     * "image2c",
     * "image2d"
     * ],
     * "feedCommentNum": 11,
     * "feedZanNum": 11,
     * "feedForwardNum": 11,
     * "feedS": “myFeedS1”
     * ]
     * }
     * }
     */

    public ArrayList<FeedBean> mFeedsList;

    /**
     * The three counters are ints. Every other field is a String, including create time and
     * location.
     */
    public static class FeedBean implements Serializable {
        public String mFeedContent;     //状态内容
        public ArrayList<String> mFeedContentImageList;     // 状态配图
        public int mFeedCommentCount;    //评论数
        public int mFeedZanCount;       // 赞数
        public int mFeedForwardCount; //转发数
        public String mFeedCreateUserIconUrl;  //头像
        public String mFeedCreateUserName;  //用户名
        public String mFeedId;
        public String mFeedCreateTime;
        public String mFeedCreateLocation;
        /**
         * Both flags are strings, so compare their text rather than treating them as booleans.
         */
        public String mIsForwardFeed;
        public String mIsFollowed;
    }

}
