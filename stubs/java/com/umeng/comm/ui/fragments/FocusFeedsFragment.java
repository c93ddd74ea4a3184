// Stand-in for the Umeng Community SDK's FocusFeedsFragment (not served by any registry): posts of the followed users.
package com.umeng.comm.ui.fragments;

import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

public class FocusFeedsFragment extends AllFeedsFragment {

    public FocusFeedsFragment() {
    }

    @Override
    public void fetchFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        CommunitySDKImpl.getInstance(mContext).fetchFollowedFeeds(listener);
    }
}
