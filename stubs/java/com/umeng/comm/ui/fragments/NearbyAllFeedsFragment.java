// Stand-in for the Umeng Community SDK's NearbyAllFeedsFragment (not served by any registry): posts that carry a location.
package com.umeng.comm.ui.fragments;

import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

public class NearbyAllFeedsFragment extends AllFeedsFragment {

    public NearbyAllFeedsFragment() {
    }

    @Override
    public void fetchFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        CommunitySDKImpl.getInstance(mContext).fetchNearbyFeeds(listener);
    }
}
