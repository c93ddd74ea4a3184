// Stand-in for the Umeng Community SDK's AllFeedsFragment (not served by any registry): a v4 Fragment listing
// the community's posts (newest first); reloads on the EventBus strings "feed_post_success"/"feed_post_update";
// a tap opens FeedDetailActivity. Subclasses choose the posts in fetchFeeds.
package com.umeng.comm.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.ui.activities.FeedDetailActivity;
import com.umeng.comm.ui.adapters.FeedAdapter;
import com.umeng.comm.ui.presenter.impl.FeedListPresenter;

import java.util.List;

import de.greenrobot.event.EventBus;

public class AllFeedsFragment extends Fragment {

    protected Context mContext;
    protected FeedListPresenter mPresenter;
    protected ListView mFeedsListView;
    protected FeedAdapter mFeedsAdapter;

    public AllFeedsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPresenter = new FeedListPresenter(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFeedsListView = new ListView(getActivity());
        initRefreshView();
        initAdapter();
        mPresenter.loadDataFromServer();
        return mFeedsListView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(String event) {
        if ("feed_post_success".equals(event) || "feed_post_update".equals(event)) {
            mPresenter.loadDataFromServer();
        }
    }

    public void initAdapter() {
        mFeedsAdapter = new FeedAdapter(getActivity());
        mFeedsListView.setAdapter(mFeedsAdapter);
    }

    protected void initRefreshView() {
        mFeedsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FeedItem) {
                    Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
                    intent.putExtra("feed", (FeedItem) item);
                    startActivity(intent);
                }
            }
        });
    }

    /** asks the community for this list's posts */
    public void fetchFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        CommunityFactory.getCommSDK(mContext).fetchRealTimeFeed(listener);
    }

    public void showFeeds(List<FeedItem> feeds) {
        if (mFeedsAdapter != null) {
            mFeedsAdapter.setFeeds(feeds);
        }
    }
}
