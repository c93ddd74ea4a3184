// Stand-in for the Umeng Community SDK's FeedContentPresenter (not served by any registry):
// refreshes a post from the community, forwards it, opens its pictures.
package com.umeng.comm.ui.presenter.impl;

import android.content.Context;
import android.widget.Toast;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.ui.dialogs.ImageBrowser;

import java.util.ArrayList;
import java.util.List;

public class FeedContentPresenter {

    private Context mContext;
    private FeedItem mFeedItem;

    public FeedContentPresenter() {
    }

    public void attach(Context context) {
        mContext = context;
    }

    public void setFeedItem(FeedItem item) {
        mFeedItem = item;
    }

    /** refreshes the counters of the current post from the community */
    public void loadDataFromServer() {
        if (mFeedItem == null) {
            return;
        }
        FeedItem stored = CommunitySDKImpl.getInstance(mContext).findFeed(mFeedItem.id);
        if (stored != null && stored != mFeedItem) {
            mFeedItem.likeCount = stored.likeCount;
            mFeedItem.commentCount = stored.commentCount;
            mFeedItem.forwardCount = stored.forwardCount;
            mFeedItem.isLiked = stored.isLiked;
        }
    }

    /** forwards the post as the logged-in user */
    public void gotoForwardActivity(final FeedItem item) {
        CommunitySDKImpl.getInstance(mContext).forward(item, null,
                new Listeners.SimpleFetchListener<FeedItemResponse>() {
                    @Override
                    public void onComplete(FeedItemResponse response) {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.errCode == 0 ? "转发成功" : "转发失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void jumpToImageBrowser(List<ImageItem> images, int position) {
        List<String> urls = new ArrayList<String>();
        if (images != null) {
            for (ImageItem image : images) {
                urls.add(image.originImageUrl != null ? image.originImageUrl : image.thumbnail);
            }
        }
        ImageBrowser browser = new ImageBrowser(mContext);
        browser.setImageStringList(urls, position);
        browser.show();
    }
}
