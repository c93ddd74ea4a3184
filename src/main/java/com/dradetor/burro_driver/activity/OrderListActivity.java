/*
 * Shows the driver's order list in a ViewPager whose layout is chosen by the int extra stored
 * under ORDER_TYPE. With 1222 the tab indicator is hidden and the pager holds a single all-orders
 * fragment. Any other value builds tabs titled from the order_status array, with page 0 backed by
 * the current fragment and page 1 by the history fragment; 1221 opens on page 1. onCreate creates
 * the fragments before initViewPager installs the adapter, whose getItem hands back those same
 * instances through getFragment. Tab changes return through onPageSelected, which asks the newly
 * shown fragment to refresh its list.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.fragment.AllOrderFrament;
import com.dradetor.burro_driver.fragment.CurrentOrderFragment;
import com.dradetor.burro_driver.fragment.HistoryOrderFragment;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.framework.view.ViewPagerIndicator;

public class OrderListActivity extends BaseActivity implements ViewPagerIndicator.PageChangeListener {
    /**
     * Key shared by start(), which writes the extra, and onCreate, which reads it.
     */
    public static final String ORDER_TYPE = "OrderListActivity_order_type"; // 查看的订单列表类别

    /**
     * Holds 0 when the extra is absent, which leads to the tabbed layout.
     */
    private int mOrderType; // 订单类别
    private CurrentOrderFragment mCurrentOrderFragment;
    private HistoryOrderFragment mHistoryOrderFragment;
    private AllOrderFrament mAllOrderFragment;
    private String[] mOrderTitles;
    private ViewPagerIndicator mIndicator;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.top_bar);
        addViewClick(R.id.iv_commmon_titlebar_back);
        mOrderType = getIntent().getIntExtra(ORDER_TYPE, 0);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.driver_order_indicator);
        mViewPager = (ViewPager) findViewById(R.id.driver_order_viewPager);
        // Only 1222 selects the single-page layout; every other value, including the default 0,
        // gets the tabs.
        if (mOrderType != 0 && mOrderType == 1222) {
            // 全部订单
            mIndicator.setVisibility(View.GONE);
            mAllOrderFragment = new AllOrderFrament();
            titleBarView.setTitle(R.string.order_all);
        } else {
            // This array's length sets the indicator titles, the offscreen page limit and getCount
            // in tabbed mode.
            mOrderTitles = getResources().getStringArray(R.array.order_status);
            mIndicator.setTabItemTitles(mOrderTitles);
            mIndicator.setVisibleTabCount(2);
            mIndicator.setOnPageChangeListener(this);
            mCurrentOrderFragment = new CurrentOrderFragment();
            mHistoryOrderFragment = new HistoryOrderFragment();
            titleBarView.setTitle(getString(R.string.order));
        }
        initViewPager();
    }

    /**
     * 初始化ViewPage
     *
     * @return void
     * @Title: initViewPager
     * @Description: 初始化ViewPager
     */
    private void initViewPager() {
        // Built after onCreate has created the fragments, because getItem returns those fields
        // rather than making new ones.
        CommFragmentPageAdapter adapter = new CommFragmentPageAdapter(
                getSupportFragmentManager());
        if (mOrderType == 1222) {
            // A single page needs no indicator binding, since the indicator was hidden in
            // onCreate.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(adapter);
        } else {
            // Keeps as many pages alive as there are titles, so a tab's fragment is not torn down
            // when the user swipes away.
            mViewPager.setOffscreenPageLimit(mOrderTitles.length);
            mViewPager.setAdapter(adapter);
            // Binds the indicator to the pager at tab 0; page changes then reach this activity
            // through the listener set in onCreate.
            mIndicator.setViewPager(mViewPager, 0);
        }
        // 历史订单页
        if (mOrderType == 1221) {
            // Runs after setAdapter so the pager has pages to move to.
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_commmon_titlebar_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Launcher: 1222 gives the single all-orders page, 1221 opens on the history tab, and any
     * other value opens on the current tab.
     */
    public static void start(Context context, int orderType) {
        Intent starter = new Intent(context, OrderListActivity.class);
        starter.putExtra(ORDER_TYPE, orderType);
        context.startActivity(starter);
    }

    /**
     * Non-static inner class, so it reads mOrderType and mOrderTitles straight from the activity.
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
            // Example: in tabbed mode with a two-entry order_status array this returns 2.
            return (mOrderType == 1222) ? 1 : mOrderTitles.length;
        }
    }

    /**
     * Maps a page index to a fragment created in onCreate; in tabbed mode only positions 0 and 1
     * have one, and other positions return null.
     */
    private Fragment getFragment(int pos) {
        Fragment fragment = null;
        if (mOrderType != 0 && mOrderType == 1222) {
            fragment = mAllOrderFragment;
        } else {
            if (pos == 0) {
                fragment = mCurrentOrderFragment;
            } else if (pos == 1) {
                fragment = mHistoryOrderFragment;
            }
        }
        return fragment;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called through the indicator's PageChangeListener; in the single-page layout selecting a
        // page triggers no refresh.
        if (mOrderType != 1222) {
            if (position == 0) {
                mCurrentOrderFragment.switchRefreshList();
            } else if (position == 1) {
                mHistoryOrderFragment.switchRefreshList();
            }
        }
    }
}
