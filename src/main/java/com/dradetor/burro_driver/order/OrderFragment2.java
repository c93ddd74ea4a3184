/*
 * Hosts the order status screen: a TabLayout over a ViewPager with three OrderListFragment pages.
 * The pages list not-picked-up plus in-delivery orders, arrived orders, and canceled orders. Tab
 * titles come from a string array whose length sets the page count, and each tab gets a custom
 * one- or two-line view. Selecting a tab refreshes that page's list, and showing the fragment
 * again refreshes all three. The starting page comes from the "index" argument; setIndex and
 * showOrderTab move the pager later.
 */
package com.dradetor.burro_driver.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;

public class OrderFragment2 extends BaseDialFragment implements
        TabLayout.OnTabSelectedListener {

    private TabLayout mIndicator;
    private ViewPager mViewPager;

    private int subTabIndex;
    Handler handler = new Handler();

    private String[] mOrderTitles;

    private OrderListFragment mToBeAssignedOrderFragment;
    private OrderListFragment mDoneOrderFragment;
    private OrderListFragment mSettlementOrderFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // getInt returns 0 when the key is missing, so the first page is the default.
            subTabIndex = arg.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_orders, null);
        TitleBarView titleBarView = (TitleBarView) contentView
                .findViewById(R.id.top_bar);
        titleBarView.setTitle("订单状态");
        titleBarView.setBackVisiable(false);

        addViewClick(contentView, R.id.iv_commmon_titlebar_back);

        mIndicator = (TabLayout) contentView
                .findViewById(R.id.driver_order_indicator);
        mOrderTitles = getResources().getStringArray(R.array.order_status_broker);
        mIndicator.setOnTabSelectedListener(this);
        mViewPager = (ViewPager) contentView
                .findViewById(R.id.driver_order_viewPager);
        // Each list fragment is given the order status codes it should show; the first page
        // combines two statuses.
        mToBeAssignedOrderFragment = OrderListFragment.getInstance(new int[]{
                OrderStatus.Not_Pickup.intValue(),
                OrderStatus.Way_In_Deliver.intValue()});
        mDoneOrderFragment = OrderListFragment.getInstance(new int[]{
                OrderStatus.Arrive.intValue()});
        mSettlementOrderFragment = OrderListFragment.getInstance(new int[]{
                OrderStatus.Canceled.intValue()});

        CommFragmentPageAdapter adapter = new CommFragmentPageAdapter(getChildFragmentManager());
        // The limit equals the number of titles, so no page is destroyed when the user swipes away
        // from it.
        mViewPager.setOffscreenPageLimit(mOrderTitles.length);
        mViewPager.setAdapter(adapter);
        // Set before the tabs are wired, so setupWithViewPager starts the indicator on the
        // requested page.
        mViewPager.setCurrentItem(subTabIndex);
        mIndicator.setupWithViewPager(mViewPager);
        mIndicator.setTabMode(TabLayout.MODE_FIXED);

        // Custom views are added after setupWithViewPager because that call rebuilds the tabs from
        // the adapter's page titles.
        for (int i = 0; i < mIndicator.getTabCount(); i++) {
            TabLayout.Tab tab = mIndicator.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.getTabViewAt(i));
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_commmon_titlebar_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * ViewPager 适配器
     */
    class CommFragmentPageAdapter extends FragmentPagerAdapter {

        public CommFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return getFragment(pos);
        }

        @Override
        public int getCount() {
            return mOrderTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mOrderTitles[position];
        }

        /**
         * Splits the title on a newline: "A\nB" gives two lines. A title with no newline, or with
         * more than one, is shown whole in the first line, and the second line is hidden.
         */
        public View getTabViewAt(int position) {
            final View view = View.inflate(mContext,
                    R.layout.item_orderfragment_tab, null);
            TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
            TextView title2 = (TextView) view.findViewById(R.id.tv_title2);
            String[] titles = mOrderTitles[position].split("\n");
            if (titles.length == 2) {
                title1.setText(titles[0]);
                title2.setText(titles[1]);
            } else {
                title1.setText(mOrderTitles[position]);
                title2.setVisibility(View.GONE);
            }
            // Posting delays setSelected until the view is attached, so the first tab shows as
            // selected once it is on screen.
            if (position == 0) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setSelected(true);
                    }
                });
            }
            return view;
        }

    }

    /**
     * ViewPager 3个page对应的 fragment
     *
     * @param pos 第一/二/三个page
     */
    private Fragment getFragment(int pos) {
        // Returns null for any position other than 0, 1 or 2.
        Fragment fragment = null;
        if (pos == 0) {
            fragment = mToBeAssignedOrderFragment;
        } else if (pos == 1) {
            fragment = mDoneOrderFragment;
        } else if (pos == 2) {
            fragment = mSettlementOrderFragment;
        }

        return fragment;
    }

    public void setIndex(int pos) {
        // Exceptions are printed and ignored, for example when mViewPager is still null because
        // onCreateView has not run yet.
        try {
            mViewPager.setCurrentItem(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the list behind the selected tab is refreshed; the other pages are left as they
        // were.
        if (tab.getPosition() == 0) {
            mToBeAssignedOrderFragment.switchRefreshList();
        } else if (tab.getPosition() == 1) {
            mDoneOrderFragment.switchRefreshList();
        } else if (tab.getPosition() == 2) {
            mSettlementOrderFragment.switchRefreshList();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e("OrderFragment2", "onHiddenChanged hidden:" + hidden);
        // When the fragment becomes visible again, all three lists refresh, not only the current
        // page.
        if (!hidden) {

            mToBeAssignedOrderFragment.switchRefreshList();

            mDoneOrderFragment.switchRefreshList();

            mSettlementOrderFragment.switchRefreshList();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Only types 0, 1 and 2 move the pager; any other value leaves the current page unchanged.
     */
    public void showOrderTab(int type) {
        if(type == 0){
            mViewPager.setCurrentItem(0);
        } else if(type == 1){
            mViewPager.setCurrentItem(1);
        } else if(type == 2){
            mViewPager.setCurrentItem(2);
        }
    }
}
