/*
 * Shows one feed list from the community SDK, chosen by the int extra "feedPage". Values 1, 2 and
 * 3 pick the recommended, followed or same-city fragment and the matching title. A missing extra
 * (-1) closes the screen at once. Any other value leaves the title and container unset and the
 * screen open.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.ui.fragments.AllFeedsFragment;
import com.umeng.comm.ui.fragments.FocusFeedsFragment;
import com.umeng.comm.ui.fragments.NearbyAllFeedsFragment;

public class KPQSingleActivity extends BaseActivity {

    private TextView mFeedsTitle;

    FragmentManager manager;
    private AllFeedsFragment mMainFeedFragment;
    private FocusFeedsFragment mRecommendFragment;
    private NearbyAllFeedsFragment mNearbyFeedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_tab);
        // The shared layout keeps the top bar hidden unless a host shows it; here it provides the
        // title and back button.
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFeedsTitle = (TextView) findViewById(R.id.feeds_title);

        // The SDK is set up with the application context before any feed fragment is created.
        CommunitySDK mCommSDK = CommunityFactory.getCommSDK(getApplicationContext());
        mCommSDK.initSDK(getApplicationContext());

        manager = this.getSupportFragmentManager();
        // -1 is the default when the extra is absent, which the else branch treats as an invalid
        // start.
        int feedType = getIntent().getIntExtra("feedPage",-1);
        if (feedType != -1) {
            if (feedType == 1) { //推荐
                mFeedsTitle.setText(R.string.recommend);
                mMainFeedFragment = new AllFeedsFragment();
                // replace rather than add, and it runs on every onCreate, so a recreated activity
                // swaps in a new fragment instead of stacking a second one.
                manager.beginTransaction()
                        .replace(R.id.fragment_comm_container, mMainFeedFragment).commit();

            } else if (feedType == 2) { //关注
                mFeedsTitle.setText(R.string.follow);
                mRecommendFragment = new FocusFeedsFragment();
                manager.beginTransaction()
                        .replace(R.id.fragment_comm_container, mRecommendFragment).commit();
            } else if (feedType == 3) { //同城

                mFeedsTitle.setText(R.string.samecity);
                mNearbyFeedFragment = new NearbyAllFeedsFragment();
                manager.beginTransaction()
                        .replace(R.id.fragment_comm_container, mNearbyFeedFragment)
                        .commit();
            }
        }else{
            finish();
        }
    }

}
