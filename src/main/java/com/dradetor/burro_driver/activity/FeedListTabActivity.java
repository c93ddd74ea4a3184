/*
 * Shows the feeds of one community topic, whose id comes from the "TopicId" extra, in a ListView
 * with a footer. onCreate sets up the list with an adapter holding no data, then getTopicFeeds
 * fetches the topic's feeds and puts them into that adapter. Tapping the footer opens
 * CommTabActivity through goToUmengBBS. When the user is signed in to the app but not to the
 * community SDK, goToUmengBBS first logs in to the SDK with the app's user id and icon, and starts
 * the screen only after both logins hold.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.FeedListAdapter;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.LogUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.FeedsResponse;

public class FeedListTabActivity extends BaseActivity implements OnClickListener{
	
	private String TopicId;
	private FeedListAdapter mFeedAdapter;
	
	private ListView mFeedListView;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_home_list);
		
        mFeedListView = (ListView) findViewById(R.id.list_view_feeds);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.home_page_list_footer, null);
        mFeedListView.setVisibility(View.VISIBLE);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        mFeedListView.addFooterView(footerView);
        mFeedListView.setFocusable(false);
        // Because the adapter already exists here, the fetch callbacks below take their
        // setDataSource branch.
        mFeedAdapter = new FeedListAdapter(mContext, null, this);
        mFeedListView.setAdapter(mFeedAdapter);

		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				//获取更多
				Intent intent = new Intent(mContext, CommTabActivity.class);
				goToUmengBBS(intent);
			}
		});
		
		TopicId = getIntent().getStringExtra("TopicId");
		LogUtil.i("****************************** TopicId = " + TopicId);
		getTopicFeeds(TopicId);
	}
	
	public void goToUmengBBS(Intent intent) {

		// Example outcomes: signed in to the app but not the community, an SDK login runs first;
		// every other mix, including not signed in to the app, starts the intent at once.
		boolean isAppLogin = FrameworkApp.getInstance().accountHelper.isLogin(mContext);

		CommunitySDK sdk = CommunityFactory.getCommSDK(mContext);
		boolean isUmLogin = sdk.isLogined(mContext);

		if(isAppLogin && !isUmLogin) {
			String userName = UserDataHelper.getUserRealName(mContext);
			String iconUrl = UserDataHelper.getUserIcon(mContext);
			doLoginUmengComm(userName, iconUrl, intent);
		} else {
			startActivity(intent);
		}
	}

	private void doLoginUmengComm(String userName, String iconUrl, final Intent intent) {

		final CommunitySDK sdk = CommunityFactory.getCommSDK(mContext);

		CommUser user = new CommUser();
		// The community user id is the app's numeric user id as text, so user 42 becomes "42"; the
		// gender is always set to MALE.
		long id = BurroApplication.getInstance().accountHelper.getUserId(mContext);
		user.id = "" + id;
		user.iconUrl = iconUrl;
		user.gender = CommUser.Gender.MALE;

		sdk.login(mContext, new LoginListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int statusCode, CommUser commUser) {
				LogUtil.i("******************** umengComm login = " + commUser.id);
				if(TextUtils.isEmpty(commUser.id)) {
				} else {

				}
				CommunitySDK sdk = CommunityFactory.getCommSDK(mContext);
				LogUtil.i("******************** umengComm login = " + sdk.isLogined(mContext));
				// The screen opens only if both logins are confirmed after the callback; otherwise
				// the tap ends without navigation.
				if(FrameworkApp.getInstance().accountHelper.isLogin(mContext)
						&& sdk.isLogined(mContext)) {
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Fetches the real-time feed rather than one topic's feed, and fills the list in the same way
	 * as getTopicFeeds.
	 */
	private void getFeeds(){

		final CommunitySDK mCommSDK = CommunityFactory.getCommSDK(this);
		mCommSDK.fetchRealTimeFeed(new Listeners.FetchListener<FeedsResponse>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(FeedsResponse feedsResponse){
				if (mFeedAdapter == null) {
					mFeedAdapter = new FeedListAdapter(mContext, feedsResponse.result, FeedListTabActivity.this);
			        mFeedListView.setAdapter(mFeedAdapter);
				} else {
					mFeedAdapter.setDataSource(feedsResponse.result);
					mFeedAdapter.notifyDataSetChanged();
				}
			}
		});				
		
	}
	
private void getTopicFeeds(String id){

	final CommunitySDK mCommSDK = CommunityFactory.getCommSDK(this);
	// Feeds for the given topic id are requested in the SDK's ASC_FORWARD order.
	mCommSDK.fetchTopicFeed(id, FeedItem.FeedOrder.ASC_FORWARD, new Listeners.FetchListener<FeedsResponse>() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onComplete(FeedsResponse topicResponse) {
			// Logs each returned feed's creator name and text before the list is updated.
			for (int i= 0; i < topicResponse.result.size(); i++) {
				LogUtil.i("********************2 topic.name = " + topicResponse.result.get(i).creator.name + "**** id = " + topicResponse.result.get(i).text);
			}
			if (mFeedAdapter == null) {
				mFeedAdapter = new FeedListAdapter(mContext, topicResponse.result, FeedListTabActivity.this);
		        mFeedListView.setAdapter(mFeedAdapter);
			} else {
				mFeedAdapter.setDataSource(topicResponse.result);
				mFeedAdapter.notifyDataSetChanged();
			}
		}
	});
}
	
}
