// Stand-in for the Umeng Community SDK's CommunitySDK interface (not served by any registry):
// the calls the app makes; CommunitySDKImpl keeps users, follows and posts in memory.
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

public interface CommunitySDK {

    void initSDK(Context context);

    boolean isLogined(Context context);

    void login(Context context, LoginListener listener);

    void logout(Context context, LoginListener listener);

    CommConfig getConfig();

    void fetchFollowedUser(String uid, Listeners.FetchListener<FansResponse> listener);

    void followUser(CommUser user, Listeners.FetchListener<Response> listener);

    void cancelFollowUser(CommUser user, Listeners.FetchListener<Response> listener);

    void spammerFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener);

    void fetchRealTimeFeed(Listeners.FetchListener<FeedsResponse> listener);

    void fetchTopicFeed(String topicId, FeedItem.FeedOrder order, Listeners.FetchListener<FeedsResponse> listener);

    void postFeed(FeedItem feedItem, Listeners.FetchListener<FeedItemResponse> listener);
}
