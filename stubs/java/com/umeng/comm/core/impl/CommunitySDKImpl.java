// Stand-in for the Umeng Community SDK's community service (not served by any registry):
// keeps the users and posts the app hands it in memory (login through the registered AbsLoginImpl,
// follow/unfollow, posts, likes, forwards, reports) and answers the fetch calls from them.
// Answers arrive on the main looper, like the SDK's network answers.
package com.umeng.comm.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.utils.ResFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class CommunitySDKImpl implements CommunitySDK {

    public static final int LOGIN_SUCCESS = 200;
    /** stand-in code: the call needs a logged-in community user */
    public static final int ERR_NOT_LOGIN = 20001;
    /** stand-in code: no such post */
    public static final int ERR_FEED_NOT_FOUND = 20002;
    public static final int ERR_USER_FOCUSED = 10007;
    public static final int ERR_NOT_FOCUSED = 10008;
    public static final int ERR_FOCUS_SELF = 10009;

    /** EventBus string posted when a post (or forward) was published */
    public static final String EVENT_FEED_POST_SUCCESS = "feed_post_success";

    private static CommunitySDKImpl sInstance;

    private Context mAppContext;
    private final CommConfig mConfig = new CommConfig();
    private final Map<String, CommUser> mUsers = new LinkedHashMap<String, CommUser>();
    /** newest first */
    private final List<FeedItem> mFeeds = new ArrayList<FeedItem>();
    /** user id -> ids of the users he follows */
    private final Map<String, Set<String>> mFollows = new HashMap<String, Set<String>>();
    /** feed id -> ids of the users who like it */
    private final Map<String, Set<String>> mLikes = new HashMap<String, Set<String>>();
    /** feed id -> ids of the users who reported it */
    private final Map<String, Set<String>> mReports = new HashMap<String, Set<String>>();
    private int mNextFeedId = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized CommunitySDKImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommunitySDKImpl();
        }
        if (context != null && sInstance.mAppContext == null) {
            sInstance.setContext(context);
        }
        return sInstance;
    }

    public static CommunitySDKImpl getInstance() {
        return getInstance(null);
    }

    private void setContext(Context context) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ResFinder.initContext(mAppContext);
    }

    @Override
    public void initSDK(Context context) {
        if (context != null) {
            setContext(context);
        }
    }

    @Override
    public synchronized boolean isLogined(Context context) {
        return mConfig.loginedUser != null && !TextUtils.isEmpty(mConfig.loginedUser.id);
    }

    @Override
    public void login(final Context context, final LoginListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (isLogined(context)) {
            if (listener != null) {
                listener.onComplete(LOGIN_SUCCESS, mConfig.loginedUser);
            }
            return;
        }
        AbsLoginImpl impl = LoginSDKManager.getInstance().getCurrentSDK();
        if (impl == null) {
            if (listener != null) {
                listener.onComplete(ERR_NOT_LOGIN, new CommUser());
            }
            return;
        }
        impl.login(context, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, CommUser user) {
                if (status == LOGIN_SUCCESS && user != null && !TextUtils.isEmpty(user.id)) {
                    synchronized (CommunitySDKImpl.this) {
                        mConfig.loginedUser = putUser(user);
                    }
                }
                if (listener != null) {
                    listener.onComplete(status, user != null ? user : new CommUser());
                }
            }
        });
    }

    @Override
    public void logout(Context context, final LoginListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        final CommUser user;
        synchronized (this) {
            user = mConfig.loginedUser;
            mConfig.loginedUser = null;
        }
        AbsLoginImpl impl = LoginSDKManager.getInstance().getCurrentSDK();
        if (impl == null) {
            if (listener != null) {
                listener.onComplete(LOGIN_SUCCESS, user);
            }
            return;
        }
        impl.logout(context, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, CommUser u) {
                if (listener != null) {
                    listener.onComplete(status, user);
                }
            }
        });
    }

    @Override
    public CommConfig getConfig() {
        return mConfig;
    }

    @Override
    public void fetchFollowedUser(String uid, Listeners.FetchListener<FansResponse> listener) {
        FansResponse response = new FansResponse();
        synchronized (this) {
            for (String id : followsOf(uid)) {
                CommUser user = mUsers.get(id);
                if (user != null) {
                    user.isFollowed = true;
                    response.result.add(user);
                }
            }
        }
        answer(listener, response);
    }

    @Override
    public void followUser(CommUser user, Listeners.FetchListener<Response> listener) {
        int code;
        synchronized (this) {
            CommUser me = mConfig.loginedUser;
            if (me == null || TextUtils.isEmpty(me.id)) {
                code = ERR_NOT_LOGIN;
            } else if (user == null || TextUtils.isEmpty(user.id) || me.id.equals(user.id)) {
                code = ERR_FOCUS_SELF;
            } else if (followsOf(me.id).contains(user.id)) {
                code = ERR_USER_FOCUSED;
            } else {
                putUser(user).isFollowed = true;
                followsOf(me.id).add(user.id);
                code = 0;
            }
        }
        answer(listener, new Response(code));
    }

    @Override
    public void cancelFollowUser(CommUser user, Listeners.FetchListener<Response> listener) {
        int code;
        synchronized (this) {
            CommUser me = mConfig.loginedUser;
            if (me == null || TextUtils.isEmpty(me.id)) {
                code = ERR_NOT_LOGIN;
            } else if (user == null || !followsOf(me.id).remove(user.id)) {
                code = ERR_NOT_FOCUSED;
            } else {
                CommUser stored = mUsers.get(user.id);
                if (stored != null) {
                    stored.isFollowed = false;
                }
                code = 0;
            }
        }
        answer(listener, new Response(code));
    }

    @Override
    public void spammerFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
        int code;
        synchronized (this) {
            CommUser me = mConfig.loginedUser;
            if (me == null || TextUtils.isEmpty(me.id)) {
                code = ERR_NOT_LOGIN;
            } else if (findFeed(feedId) == null) {
                code = ERR_FEED_NOT_FOUND;
            } else {
                setOf(mReports, feedId).add(me.id);
                code = 0;
            }
        }
        answer(listener, new SimpleResponse(code));
    }

    @Override
    public void fetchRealTimeFeed(Listeners.FetchListener<FeedsResponse> listener) {
        FeedsResponse response = new FeedsResponse();
        synchronized (this) {
            response.result.addAll(viewed(mFeeds));
        }
        answer(listener, response);
    }

    @Override
    public void fetchTopicFeed(String topicId, FeedItem.FeedOrder order, Listeners.FetchListener<FeedsResponse> listener) {
        FeedsResponse response = new FeedsResponse();
        synchronized (this) {
            for (FeedItem item : viewed(mFeeds)) {
                for (Topic topic : item.topics) {
                    if (topic != null && topicId != null && topicId.equals(topic.id)) {
                        response.result.add(item);
                        break;
                    }
                }
            }
        }
        if (order == FeedItem.FeedOrder.ASC_FORWARD) {
            Collections.sort(response.result, new Comparator<FeedItem>() {
                @Override
                public int compare(FeedItem a, FeedItem b) {
                    return a.forwardCount - b.forwardCount;
                }
            });
        }
        answer(listener, response);
    }

    /** Publishes a post by the logged-in user; EventBus then carries "feed_post_success". */
    @Override
    public void postFeed(FeedItem feedItem, Listeners.FetchListener<FeedItemResponse> listener) {
        FeedItemResponse response;
        synchronized (this) {
            CommUser me = mConfig.loginedUser;
            if (me == null || TextUtils.isEmpty(me.id)) {
                response = new FeedItemResponse(ERR_NOT_LOGIN, null);
            } else if (feedItem == null) {
                response = new FeedItemResponse(ERR_FEED_NOT_FOUND, null);
            } else {
                feedItem.id = String.valueOf(mNextFeedId++);
                feedItem.creator = me;
                if (TextUtils.isEmpty(feedItem.publishTime)) {
                    feedItem.publishTime = String.valueOf(System.currentTimeMillis());
                }
                if (feedItem.text == null) {
                    feedItem.text = "";
                }
                for (CommUser friend : feedItem.atFriends) {
                    putUser(friend);
                }
                mFeeds.add(0, feedItem);
                response = new FeedItemResponse(0, feedItem);
            }
        }
        answer(listener, response);
        if (response.errCode == 0) {
            postEvent(EVENT_FEED_POST_SUCCESS);
        }
    }

    /** Forwards a post: a new post of the logged-in user whose sourceFeed is the given one. */
    public void forward(FeedItem source, String text, Listeners.FetchListener<FeedItemResponse> listener) {
        synchronized (this) {
            FeedItem stored = source != null ? findFeed(source.id) : null;
            if (stored == null || !isLogined(null)) {
                answer(listener, new FeedItemResponse(stored == null ? ERR_FEED_NOT_FOUND : ERR_NOT_LOGIN, null));
                return;
            }
            stored.forwardCount++;
            source.forwardCount = stored.forwardCount;
        }
        FeedItem forward = new FeedItem();
        forward.text = text != null ? text : "";
        forward.sourceFeed = source;
        postFeed(forward, listener);
    }

    /** Likes (like = true) or unlikes a post for the logged-in user; the answer carries the updated post. */
    public void likeFeed(String feedId, boolean like, Listeners.FetchListener<FeedItemResponse> listener) {
        FeedItemResponse response;
        synchronized (this) {
            CommUser me = mConfig.loginedUser;
            FeedItem stored = findFeed(feedId);
            if (me == null || TextUtils.isEmpty(me.id)) {
                response = new FeedItemResponse(ERR_NOT_LOGIN, stored);
            } else if (stored == null) {
                response = new FeedItemResponse(ERR_FEED_NOT_FOUND, null);
            } else {
                Set<String> likers = setOf(mLikes, feedId);
                if (like) {
                    likers.add(me.id);
                } else {
                    likers.remove(me.id);
                }
                stored.likeCount = likers.size();
                stored.isLiked = like;
                response = new FeedItemResponse(0, stored);
            }
        }
        answer(listener, response);
    }

    /** Posts of the users the logged-in user follows. */
    public void fetchFollowedFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        FeedsResponse response = new FeedsResponse();
        synchronized (this) {
            CommUser me = mConfig.loginedUser;
            if (me == null) {
                response.errCode = ERR_NOT_LOGIN;
            } else {
                Set<String> followed = followsOf(me.id);
                for (FeedItem item : viewed(mFeeds)) {
                    if (item.creator != null && followed.contains(item.creator.id)) {
                        response.result.add(item);
                    }
                }
            }
        }
        answer(listener, response);
    }

    /** Posts that carry a location (the stand-in keeps no coordinates, so "nearby" means located posts). */
    public void fetchNearbyFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        FeedsResponse response = new FeedsResponse();
        synchronized (this) {
            for (FeedItem item : viewed(mFeeds)) {
                if (!TextUtils.isEmpty(item.locationAddr)) {
                    response.result.add(item);
                }
            }
        }
        answer(listener, response);
    }

    /** All posts, the most liked first. */
    public void fetchRecommendFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        FeedsResponse response = new FeedsResponse();
        synchronized (this) {
            response.result.addAll(viewed(mFeeds));
        }
        Collections.sort(response.result, new Comparator<FeedItem>() {
            @Override
            public int compare(FeedItem a, FeedItem b) {
                return b.likeCount - a.likeCount;
            }
        });
        answer(listener, response);
    }

    /** The post with this id as kept in memory, or null. */
    public synchronized FeedItem findFeed(String feedId) {
        if (feedId == null) {
            return null;
        }
        for (FeedItem item : mFeeds) {
            if (feedId.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    /** All community users known so far. */
    public synchronized List<CommUser> getUsers() {
        return new ArrayList<CommUser>(mUsers.values());
    }

    // ---------------------------------------------------------------------------------------------

    /** Stores (or updates) a user and returns the stored object. */
    private CommUser putUser(CommUser user) {
        CommUser stored = mUsers.get(user.id);
        if (stored == null || stored == user) {
            mUsers.put(user.id, user);
            return user;
        }
        if (!TextUtils.isEmpty(user.name)) {
            stored.name = user.name;
        }
        if (!TextUtils.isEmpty(user.iconUrl)) {
            stored.iconUrl = user.iconUrl;
        }
        if (user.gender != null) {
            stored.gender = user.gender;
        }
        if (user.source != null) {
            stored.source = user.source;
        }
        if (user.level != 0) {
            stored.level = user.level;
        }
        if (user.score != 0) {
            stored.score = user.score;
        }
        return stored;
    }

    private Set<String> followsOf(String userId) {
        return setOf(mFollows, userId);
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new HashSet<String>();
            map.put(key, set);
        }
        return set;
    }

    /** The posts with isLiked / creator.isFollowed set for the logged-in user. */
    private List<FeedItem> viewed(List<FeedItem> feeds) {
        CommUser me = mConfig.loginedUser;
        Set<String> followed = me != null ? followsOf(me.id) : Collections.<String>emptySet();
        List<FeedItem> result = new ArrayList<FeedItem>(feeds.size());
        for (FeedItem item : feeds) {
            mark(item, me, followed);
            if (item.sourceFeed != null) {
                mark(item.sourceFeed, me, followed);
            }
            result.add(item);
        }
        return result;
    }

    private void mark(FeedItem item, CommUser me, Set<String> followed) {
        Set<String> likers = mLikes.get(item.id);
        item.isLiked = me != null && likers != null && likers.contains(me.id);
        if (item.creator != null) {
            item.creator.isFollowed = followed.contains(item.creator.id);
        }
    }

    private <T> void answer(final Listeners.FetchListener<T> listener, final T response) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private void postEvent(final String event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
