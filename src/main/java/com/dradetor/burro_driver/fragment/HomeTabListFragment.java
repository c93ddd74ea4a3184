/*
 * Builds the home screen as a scrollable tab strip tied to a pager, with one page per entry in an
 * ordered list of tab descriptors. The list comes from tab JSON cached by an earlier run, or from
 * a hard-coded default when there is no cache or it fails to parse. The "同城" tab is then dropped
 * unless the user is logged in both to the app and to the community SDK. The adapter reads that
 * list live to pick each page's fragment and title, so the list must be filled before the adapter
 * is attached. The view also fetches fresh tab JSON into the cache for the next time the view is
 * built, and requests a location. Dragging on the first page opens the map activity.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.MapModeActivity;
import com.dradetor.burro_driver.bean.HomePageTabBean;
import com.dradetor.burro_driver.bean.HomePageTabListBean;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LogUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.emoji.People;
import com.umeng.comm.ui.fragments.FocusFeedsFragment;
import com.umeng.comm.ui.fragments.NearbyAllFeedsFragment;
import com.umeng.comm.ui.fragments.RecommendFeedFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeTabListFragment extends BaseFragment {


    private TabLayout mHomeTabLayout;
    private ViewPager mViewPager;
    /**
     * Its count and titles come straight from mTapList, so they follow whatever list that field
     * holds at call time.
     */
    private HomePabTabAdapter myTestAdapter;
    /**
     * Index i describes the page and tab at position i. getTitleInfo may replace this object with
     * the parsed server list.
     */
    private List<HomePageTabBean> mTapList = new ArrayList<HomePageTabBean>();
    /**
     * Title views in tab order. It stays null if the tab layout has no children when onCreateView
     * runs.
     */
    private ArrayList<TextView> mTabTextList;

    public HomeTabListFragment() {
    }

    /**
     * Position 0 always gets the home feed, whatever its descriptor holds, so getFragmentDetail
     * only sees positions from 1 up.
     */
    private Fragment getFragment(int position) {
        if (position == 0) {
            return new HomeFeedsListFragment();
        }
        return getFragmentDetail(position);

    }


    /**
     * 生成配置页面的Fragment
     *
     * @param position
     * @return
     */

    private Fragment getFragmentDetail(int position) {

        Fragment frmg;
        HomePageTabBean tabBean = mTapList.get(position);
        // Type 0 with an empty id means a web page at the descriptor's url. Type 0 with an id
        // means a topic feed for that id.
        if (tabBean.type == 0) {
            if (TextUtils.isEmpty(mTapList.get(position).id)) {
                frmg = new WebViewFragment();
                ((WebViewFragment) frmg).setUrl(mTapList.get(position).url);
            } else {
                Topic topic = new Topic();
                topic.id = tabBean.id;
                // The topic name wraps realtitle in hashes, so realtitle "买卖货车" gives "#买卖货车#".
                topic.name = "#" + tabBean.realtitle + "#";

                frmg = HomeTopicFeedsFragment.newTopicFeedFrmg(topic);
            }

        } else {
            // Type 3 gives the followed feed and type 1 the nearby feed. Any other non-zero type,
            // such as 2, falls through to the recommended feed.
            if (tabBean.type == 3) {
                frmg = new FocusFeedsFragment();
            } else if (tabBean.type == 1) {
                frmg = new NearbyAllFeedsFragment();

            } else {
                frmg = new RecommendFeedFragment();

            }
        }

        return frmg;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_container_test, null);
        // This must run before the adapter is set, because getCount and getPageTitle read
        // mTapList.
        getTitleInfo();
        mHomeTabLayout = (TabLayout) view.findViewById(R.id.tablayout_home);
        mHomeTabLayout.setBackgroundColor(getResources().getColor(R.color.red_f75b47));
        mHomeTabLayout.setTabTextColors(getResources().getColor(
                        R.color.home_page_tab_default)
                , getResources().getColor(R.color.white));
        mHomeTabLayout.setSmoothScrollingEnabled(true);
        mHomeTabLayout.setHorizontalFadingEdgeEnabled(true);

        mHomeTabLayout.setFadingEdgeLength(DisplayUtil.dip2px(mContext, 13));
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        myTestAdapter = new HomePabTabAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myTestAdapter);

        mViewPager.setOffscreenPageLimit(20);
        mViewPager.setHorizontalFadingEdgeEnabled(false);
        // Holds scroll state across callbacks. The anonymous listener below forwards every event
        // to it.
        final MyPagerOnPageChangeListener myPagerListener = new MyPagerOnPageChangeListener();
        mHomeTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                myPagerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                myPagerListener.onPageSelected(position);
                // 只设置大小不变颜色
                setSelectTabTextSize(position);
                // Records an action named "Home.Tab" carrying the selected tab's title.
                addAction("Home.Tab", null, mTapList.get(position).title);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                myPagerListener.onPageScrollStateChanged(state);
            }
        });
        mHomeTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // 取出每个Tab中的标题TextView
        if (mHomeTabLayout.getChildCount() > 0) {
            ViewGroup rootView = (ViewGroup) mHomeTabLayout.getChildAt(0);
            mTabTextList = new ArrayList<TextView>(myTestAdapter.getCount());
            for (int i = 0; i < myTestAdapter.getCount(); i++) {
                TextView textView = ((TextView) ((ViewGroup) rootView.getChildAt(i)).getChildAt(1));
                mTabTextList.add(textView);
            }
        }


        // The response only refreshes the cache. The tabs shown now were already taken from the
        // previous cache or the defaults.
        getHomePageListData();
        getLocation();
        return view;
    }

    private void getLocation() {
        Locateable locatable = (Locateable) LocationSDKManager.getInstance().getCurrentSDK();
        // A null result shows a toast. Otherwise the location goes into the static
        // People.USER_LOCATION, where other code can read it.
        locatable.requestLocation(mContext, new Listeners.SimpleFetchListener<Location>() {
            @Override
            public void onComplete(Location location) {
                if (location == null) {
                    ToastMsg.showShortMsgByResName("umeng_comm_request_location_failed");
                } else {
                    People.USER_LOCATION = location;
                }
            }
        });
    }

    /**
     * 设置选中Tab的字体大小
     *
     * @param position
     */
    private void setSelectTabTextSize(int position) {
        // Does nothing until onCreateView has collected the title views.
        if (myTestAdapter == null || mTabTextList == null || mTabTextList.size() <= 0)
            return;
        // The selected tab gets size 17 and every other tab 16. For example, position 2 with five
        // tabs makes index 2 size 17 and indices 0, 1, 3 and 4 size 16. The size check skips
        // indices that have no collected view.
        for (int i = 0; i < myTestAdapter.getCount(); i++) {
            if (i == position) {
                // 大
                if ((mTabTextList.size() - 1) >= i)
                    mTabTextList.get(i).setTextSize(17);
            } else {
                if ((mTabTextList.size() - 1) >= i)
                    mTabTextList.get(i).setTextSize(16);
            }

        }
    }


    private void getTitleInfo() {
        // On a successful parse, the list becomes the server list sorted by sort, with a
        // title-only "首页" descriptor inserted at index 0, so server tabs start at position 1. Any
        // exception here, such as malformed JSON or a null nested data, falls back to the default
        // list.
        mTapList.clear();
        String tabJsonStr = UserDataHelper.getHomeTabJsonStr(mContext);
        if (!TextUtils.isEmpty(tabJsonStr)) {
            try {
                HomePageTabListBean pageTabListBean = GsonHelper.getGson().fromJson(tabJsonStr, HomePageTabListBean.class);
                Collections.sort(pageTabListBean.data.data, new ComparatorTab());
                mTapList = pageTabListBean.data.data;
                HomePageTabBean bean = new HomePageTabBean();
                bean.title = "首页";
                mTapList.add(0, bean);
            } catch (Exception e) {
                loadDefaultList();
            }

        } else {
            loadDefaultList();
        }
        // Runs after either path, so the same login rule applies to cached and default lists.
        isAddSameCityFeeds();

    }

    /**
     * 用户是否登陆了，才展示 同城
     */
    public void isAddSameCityFeeds() {

        // The list is left alone only when both the app account and the community SDK report a
        // login. Otherwise the first entry titled "同城" is removed and the scan stops.
        boolean isLogin = FrameworkApp.getInstance().accountHelper.isLogin(getActivity());
        CommunitySDK commissdk = CommunityFactory.getCommSDK(getActivity());
        boolean isUmLogin = commissdk.isLogined(getActivity());
        if (isLogin && isUmLogin) {
            return;
        }
        if (mTapList == null || mTapList.size() <= 0)
            return;
        for (int i = 0; i < mTapList.size(); i++) {
            HomePageTabBean tabBean = mTapList.get(i);
            if (tabBean != null && tabBean.title != null && tabBean.title.equals("同城")) {
                mTapList.remove(i);
                return;
            }
        }

    }

    /**
     * Orders descriptors by the natural order of their sort field. A null sort on the first
     * argument throws, and getTitleInfo's catch turns that into the default list.
     */
    private class ComparatorTab implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            int flag;
            HomePageTabBean tab1 = (HomePageTabBean) o1;
            HomePageTabBean tab2 = (HomePageTabBean) o2;
            flag = tab1.sort.compareTo(tab2.sort);
            return flag;
        }
    }


    private void loadDefaultList() {
        mTapList.clear();
        // Environments 3 and 0 get five tabs. Every other value gets seven. Both sets start with
        // "首页", "同城", "关注" and "推荐" with types unset, 1, 3 and 2, then add topic tabs identified
        // by id.
        if (FrameworkConfig.environment() == 3 || FrameworkConfig.environment() == 0) {
            HomePageTabBean feedsBean = new HomePageTabBean();
            feedsBean.title = "首页";
            mTapList.add(feedsBean);
            HomePageTabBean nearFeedBean = new HomePageTabBean();
            nearFeedBean.type = 1;
            nearFeedBean.title = "同城";
            mTapList.add(nearFeedBean);
            HomePageTabBean focusFeedBean = new HomePageTabBean();
            focusFeedBean.type = 3;
            focusFeedBean.title = "关注";
            mTapList.add(focusFeedBean);

            HomePageTabBean hotFeedBean = new HomePageTabBean();
            hotFeedBean.type = 2;
            hotFeedBean.title = "推荐";
            mTapList.add(hotFeedBean);
            HomePageTabBean tradeCarBean = new HomePageTabBean();
            tradeCarBean.title = "发货找车";
            tradeCarBean.id = "56f23eefee78505ae10fb359";
            mTapList.add(tradeCarBean);
        } else {
            HomePageTabBean hotFeedBean = new HomePageTabBean();
            hotFeedBean.title = "首页";
            mTapList.add(hotFeedBean);
            HomePageTabBean nearFeedBean = new HomePageTabBean();
            nearFeedBean.type = 1;
            nearFeedBean.title = "同城";
            mTapList.add(nearFeedBean);
            HomePageTabBean focusFeedBean = new HomePageTabBean();
            focusFeedBean.type = 3;
            focusFeedBean.title = "关注";
            mTapList.add(focusFeedBean);
            HomePageTabBean recommFeedBean = new HomePageTabBean();
            recommFeedBean.type = 2;
            recommFeedBean.title = "推荐";
            mTapList.add(recommFeedBean);


            HomePageTabBean sellBean = new HomePageTabBean();
            sellBean.title = "发货找车";
            sellBean.realtitle = "发货找车";
            sellBean.id = "56d952daee78500a43c2e5a6";
            mTapList.add(sellBean);
            HomePageTabBean bean = new HomePageTabBean();
            bean.id = "567163d1ee78503f077e6930";
            bean.title = "招聘求职";
            bean.realtitle = "司机招聘求职";
            mTapList.add(bean);

            HomePageTabBean bean2 = new HomePageTabBean();
            bean2.id = "567ba8ec7019c94fcd2ca317";
            bean2.title = "买卖货车";
            bean2.realtitle = "买卖货车";
            mTapList.add(bean2);
        }

    }


    /**
     * 获取首页Tab列表并缓存
     */
    private void getHomePageListData() {
        // The raw response is cached only when code is 0, both data levels are non-null and the
        // string is non-empty. getTitleInfo later parses that same string into
        // HomePageTabListBean.
        MobileApi.getHomePageTabListData(mContext, new JsonHttpResponseHandler<HomePageTabListBean>(mContext, false) {
            @Override
            protected void onSuccess(String responseString, HomePageTabListBean responseObject) {
                super.onSuccess(responseString, responseObject);
                LogUtil.i("************************************  HOME PAGE TAB LIST code =" + responseObject.code);
                if (responseObject.code == 0 && responseObject.data != null && responseObject.data.data != null) {
                    if (!TextUtils.isEmpty(responseString))
                        UserDataHelper.storeHomeTabJsonStr(mContext, responseString);
                }
            }
        });

    }


    /**
     * pendingTrans latches after the map activity is launched, so a single drag starts it at most
     * once. The latch clears when scrolling returns to idle.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private int currentScrollState = ViewPager.SCROLL_STATE_IDLE;
        private boolean pendingTrans = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.e(TAG, "onPageScrollStateChanged: " + state);
            currentScrollState = state;
            if (currentScrollState == ViewPager.SCROLL_STATE_IDLE) {
                if (pendingTrans) {

                }
                // Clearing the latch on idle lets the next drag trigger the map again.
                pendingTrans = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtil.e(TAG, "onPageScrolled: " + position + "  " + positionOffset + " " + positionOffsetPixels);
            // Fires while the user is dragging and the pager sits on the first page with zero
            // offset. It marks the map intro as seen and opens the map activity with a
            // slide-in-from-left animation.
            if (!pendingTrans && currentScrollState == ViewPager.SCROLL_STATE_DRAGGING && position == 0 && positionOffset == 0) {
                pendingTrans = true;
                UserDataHelper.storeUserHasLookMapIntr(mContext, true);
                getActivity().startActivity(new Intent(mContext, MapModeActivity.class));
                getActivity().overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
            }
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.e(TAG, "onPageScrolled: " + position);

        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the child FragmentManager, so getItem runs only
     * for positions that have no fragment yet.
     */
    public class HomePabTabAdapter extends FragmentPagerAdapter {

        public HomePabTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment rst = getFragment(position);
            return rst;
        }

        @Override
        public int getCount() {
            return mTapList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTapList.get(position).title;
        }

    }

}
