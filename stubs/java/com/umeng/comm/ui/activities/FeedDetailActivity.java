// Stand-in for the Umeng Community SDK's FeedDetailActivity (not served by any registry): shows the post given as
// extra "feed" (creator, text with topics/friends, counters, time, forwarded post) with a like button.
package com.umeng.comm.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.utils.TimeUtils;
import com.umeng.comm.ui.mvpview.MvpLikeView;
import com.umeng.comm.ui.presenter.impl.LikePresenter;
import com.umeng.comm.ui.utils.FeedViewRender;

import java.util.Date;

public class FeedDetailActivity extends BaseFragmentActivity implements MvpLikeView {

    public static final String KEY_FEED = "feed";

    private FeedItem mFeedItem;
    private TextView mCountView;
    private TextView mLikeView;
    private LikePresenter mLikePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedItem = (FeedItem) getIntent().getSerializableExtra(KEY_FEED);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
        if (mFeedItem == null) {
            finish();
            return;
        }
        TextView creator = new TextView(this);
        creator.setText(mFeedItem.creator != null ? mFeedItem.creator.name : "");
        root.addView(creator);
        TextView content = new TextView(this);
        FeedViewRender.parseTopicsAndFriends(content, mFeedItem);
        root.addView(content);
        if (mFeedItem.sourceFeed != null) {
            TextView source = new TextView(this);
            FeedViewRender.parseTopicsAndFriends(source, mFeedItem.sourceFeed);
            root.addView(source);
        }
        if (mFeedItem.locationAddr != null) {
            TextView location = new TextView(this);
            location.setText(mFeedItem.locationAddr);
            root.addView(location);
        }
        TextView time = new TextView(this);
        try {
            time.setText(TimeUtils.format(new Date(Long.parseLong(mFeedItem.publishTime))));
        } catch (NumberFormatException e) {
            time.setText("");
        }
        root.addView(time);
        mCountView = new TextView(this);
        root.addView(mCountView);
        mLikeView = new TextView(this);
        mLikeView.setPadding(0, 24, 0, 24);
        mLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLikePresenter.setFeedItem(mFeedItem);
                if (mFeedItem.isLiked) {
                    mLikePresenter.postUnlike(mFeedItem.id);
                } else {
                    mLikePresenter.postLike(mFeedItem.id);
                }
            }
        });
        root.addView(mLikeView);
        mLikePresenter = new LikePresenter(this);
        mLikePresenter.attach(this);
        showCounts();
    }

    private void showCounts() {
        mCountView.setText("赞 " + mFeedItem.likeCount + "  评论 " + mFeedItem.commentCount
                + "  转发 " + mFeedItem.forwardCount);
        mLikeView.setText(mFeedItem.isLiked ? "取消赞" : "赞");
    }

    @Override
    public void like(boolean isLiked) {
        showCounts();
    }

    @Override
    public void updateLikeView(String likeCount) {
        showCounts();
    }
}
