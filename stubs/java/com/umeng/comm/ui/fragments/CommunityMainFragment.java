// Stand-in for the Umeng Community SDK's CommunityMainFragment (not served by any registry): the community home —
// a title bar with an optional back button, tabs (0 all posts, 1 followed users' posts, 2 most liked) and the
// posts of the chosen tab from the in-memory community; a tap opens FeedDetailActivity.
package com.umeng.comm.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.ui.activities.FeedDetailActivity;
import com.umeng.comm.ui.adapters.FeedAdapter;

import de.greenrobot.event.EventBus;

public class CommunityMainFragment extends Fragment {

    private static final String[] TAB_TITLES = {"全部", "关注", "推荐"};

    private int mBackButtonVisibility = View.GONE;
    private int mTabIndex = 0;
    private TextView mBackButton;
    private TextView[] mTabViews;
    private ListView mFeedsListView;
    private FeedAdapter mFeedsAdapter;

    public CommunityMainFragment() {
    }

    public void setBackButtonVisibility(int visibility) {
        mBackButtonVisibility = visibility;
        if (mBackButton != null) {
            mBackButton.setVisibility(visibility);
        }
    }

    public void setTabVisibleItem(int index) {
        mTabIndex = Math.max(0, Math.min(index, TAB_TITLES.length - 1));
        if (mFeedsListView != null) {
            showTab(mTabIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(getActivity());
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new TextView(getActivity());
        mBackButton.setText("返回");
        mBackButton.setPadding(24, 24, 24, 24);
        mBackButton.setVisibility(mBackButtonVisibility);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        titleBar.addView(mBackButton);
        TextView title = new TextView(getActivity());
        title.setText("卡友圈");
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        LinearLayout tabs = new LinearLayout(getActivity());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        mTabViews = new TextView[TAB_TITLES.length];
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabVisibleItem(index);
                }
            });
            mTabViews[i] = tab;
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs);

        mFeedsListView = new ListView(getActivity());
        mFeedsAdapter = new FeedAdapter(getActivity());
        mFeedsListView.setAdapter(mFeedsAdapter);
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
        root.addView(mFeedsListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showTab(mTabIndex);
    }

    @Override
    public void onDestroyView() {
        mFeedsListView = null;
        mBackButton = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(String event) {
        if ("feed_post_success".equals(event) || "feed_post_update".equals(event)) {
            if (mFeedsListView != null) {
                showTab(mTabIndex);
            }
        }
    }

    private void showTab(int index) {
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setTextColor(i == index ? Color.RED : Color.DKGRAY);
        }
        Listeners.SimpleFetchListener<FeedsResponse> listener = new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (mFeedsAdapter != null && response != null) {
                    mFeedsAdapter.setFeeds(response.result);
                }
            }
        };
        CommunitySDKImpl sdk = CommunitySDKImpl.getInstance(getActivity());
        if (index == 1) {
            sdk.fetchFollowedFeeds(listener);
        } else if (index == 2) {
            sdk.fetchRecommendFeeds(listener);
        } else {
            sdk.fetchRealTimeFeed(listener);
        }
    }
}
