package com.dradetor.burro_driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.FeedListAdapter;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.utils.LogUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

/**
 * 首页中按话题配置的Tab（如“发货找车”、“招聘求职”）：显示该话题下的卡友圈动态。
 * 与 FeedListTabActivity 同样通过 CommunitySDK.fetchTopicFeed 取数据。
 */
public class HomeTopicFeedsFragment extends BaseFragment {

    private static final String ARG_TOPIC = "home_topic_feeds_topic";

    private Topic mTopic;
    private ListView mFeedListView;
    private FeedListAdapter mFeedAdapter;

    /**
     * The topic goes in as a Serializable argument, so it survives when the system recreates the
     * fragment.
     */
    public static Fragment newTopicFeedFrmg(Topic topic) {
        HomeTopicFeedsFragment fragment = new HomeTopicFeedsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOPIC, topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mTopic stays null. The list is then shown empty and nothing is
            // fetched.
            mTopic = (Topic) args.getSerializable(ARG_TOPIC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        mFeedListView = (ListView) view.findViewById(R.id.list_view_feeds);
        mFeedListView.setVisibility(View.VISIBLE);
        mFeedListView.setFocusable(false);
        // The adapter starts with no data; onComplete fills it.
        mFeedAdapter = new FeedListAdapter(mContext, null, this);
        mFeedListView.setAdapter(mFeedAdapter);

        // Fetched each time the view is created, so a view rebuilt from the back stack loads the
        // feed again.
        if (mTopic != null) {
            getTopicFeeds(mTopic.id);
        }
        return view;
    }

    private void getTopicFeeds(String topicId) {
        LogUtil.i(TAG, "getTopicFeeds topic = " + topicId);
        CommunitySDK commSDK = CommunityFactory.getCommSDK(mContext);
        commSDK.fetchTopicFeed(topicId, FeedItem.FeedOrder.ASC_FORWARD, new Listeners.FetchListener<FeedsResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FeedsResponse feedsResponse) {
                // The response can arrive after the fragment is detached, and then it is dropped.
                // A null response leaves the list unchanged.
                if (!isAdded() || feedsResponse == null) {
                    return;
                }
                mFeedAdapter.setDataSource(feedsResponse.result);
                mFeedAdapter.notifyDataSetChanged();
            }
        });
    }
}
