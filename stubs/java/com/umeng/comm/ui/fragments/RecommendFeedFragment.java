// Stand-in for the Umeng Community SDK's RecommendFeedFragment (not served by any registry): posts, most liked first.
package com.umeng.comm.ui.fragments;

import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

public class RecommendFeedFragment extends AllFeedsFragment {

    public RecommendFeedFragment() {
    }

    @Override
    public void fetchFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        CommunitySDKImpl.getInstance(mContext).fetchRecommendFeeds(listener);
    }
}
