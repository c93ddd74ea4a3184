// Stand-in for the Umeng Community SDK's LikePresenter (not served by any registry): likes/unlikes a post
// through the community and tells the view.
package com.umeng.comm.ui.presenter.impl;

import android.content.Context;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.ui.mvpview.MvpLikeView;

public class LikePresenter {

    private final MvpLikeView mView;
    private Context mContext;
    private FeedItem mFeedItem;

    public LikePresenter(MvpLikeView view) {
        mView = view;
    }

    public void attach(Context context) {
        mContext = context;
    }

    public void setFeedItem(FeedItem item) {
        mFeedItem = item;
    }

    public void postLike(String feedId) {
        post(feedId, true);
    }

    public void postUnlike(String feedId) {
        post(feedId, false);
    }

    private void post(String feedId, boolean like) {
        final FeedItem item = mFeedItem;
        CommunitySDKImpl.getInstance(mContext).likeFeed(feedId, like,
                new Listeners.SimpleFetchListener<FeedItemResponse>() {
                    @Override
                    public void onComplete(FeedItemResponse response) {
                        if (response.errCode == 0 && response.result != null && item != null) {
                            item.isLiked = response.result.isLiked;
                            item.likeCount = response.result.likeCount;
                        }
                        if (item != null) {
                            mView.like(item.isLiked);
                            mView.updateLikeView(String.valueOf(item.likeCount));
                        }
                    }
                });
    }
}
