// Stand-in for the Umeng Community SDK's FeedListPresenter (not served by any registry):
// loads a feeds fragment's posts from the community and shows them.
package com.umeng.comm.ui.presenter.impl;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.ui.fragments.AllFeedsFragment;

public class FeedListPresenter {

    private final AllFeedsFragment mFragment;

    public FeedListPresenter(AllFeedsFragment fragment) {
        mFragment = fragment;
    }

    public void loadDataFromServer() {
        mFragment.fetchFeeds(new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (response != null) {
                    mFragment.showFeeds(response.result);
                }
            }
        });
    }
}
