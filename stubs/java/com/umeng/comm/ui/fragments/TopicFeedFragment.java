// Stand-in for the Umeng Community SDK's TopicFeedFragment (not served by any registry): the posts of one topic
// (base for the app's HomeTopicFeedsFragment.newTopicFeedFrmg(Topic)).
package com.umeng.comm.ui.fragments;

import android.os.Bundle;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

public class TopicFeedFragment extends AllFeedsFragment {

    public static final String KEY_TOPIC = "topic";

    public TopicFeedFragment() {
    }

    public static TopicFeedFragment newTopicFeedFrmg(Topic topic) {
        TopicFeedFragment fragment = new TopicFeedFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TOPIC, topic);
        fragment.setArguments(args);
        return fragment;
    }

    protected Topic getTopic() {
        return getArguments() != null ? (Topic) getArguments().getSerializable(KEY_TOPIC) : null;
    }

    @Override
    public void fetchFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        Topic topic = getTopic();
        CommunityFactory.getCommSDK(mContext).fetchTopicFeed(topic != null ? topic.id : null, null, listener);
    }
}
