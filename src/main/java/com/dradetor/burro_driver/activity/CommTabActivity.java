/*
 * Hosts the community feed screen: it gets the community SDK instance, initializes it with the
 * application context, inflates the layout and puts a new CommunityMainFragment with a visible
 * back button into the container. An optional "visibleItem" intent extra selects the fragment's
 * starting tab.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.ui.fragments.CommunityMainFragment;

public class CommTabActivity extends BaseActivity implements View.OnClickListener {
	FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommunitySDK mCommSDK = CommunityFactory.getCommSDK(getApplicationContext());
		// 在使用SDK各个功能之前都需要调用该方法初始化SDK
		mCommSDK.initSDK(getApplicationContext());
		setContentView(R.layout.activity_comm_tab);
		manager = getSupportFragmentManager();
		CommunityMainFragment mFeedsFragment = new CommunityMainFragment();
		mFeedsFragment.setBackButtonVisibility(View.VISIBLE);
		// -1 is the default when the caller sends no "visibleItem" extra, and then the fragment
		// keeps its own starting tab.
		int visibleItem = getIntent().getIntExtra("visibleItem", -1);
		if (visibleItem != -1) {
			mFeedsFragment.setTabVisibleItem(visibleItem);
		}
		// replace() removes any fragment already in the container, so each onCreate leaves exactly
		// one feed fragment there.
		manager.beginTransaction().replace(R.id.fragment_comm_container, mFeedsFragment).commit();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
