/*
 * Hosts the driver's order lists in a ViewPager. With order type 1222 it shows a single all-orders
 * page and hides the tab indicator. Otherwise it shows tabs titled from R.array.order_status, with
 * the current and history order fragments at positions 0 and 1. getInstance passes the type in the
 * arguments, onCreateView reads it and builds the child fragments, initViewPager attaches
 * CommFragmentPageAdapter, and the adapter keeps the fields pointing at the attached instances.
 * Tab changes and reshowing the fragment ask the children to refresh.
 */
package com.dradetor.burro_driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.framework.view.ViewPagerIndicator;

/**
 * 订单fragment： 当前 历史 全部
 * 
 */
public class OrderFragment extends BaseDialFragment implements ViewPagerIndicator.PageChangeListener {

    /**
     * Argument key under which getInstance stores the order type.
     */
    public static final String ORDER_TYPE = "OrderFragment_order_type";

    private ViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private String[] mOrderTitles;

    private CurrentOrderFragment mCurrentOrderFragment;
    private HistoryOrderFragment mHistoryOrderFragment;
    private AllOrderFrament mAllOrderFragment;

    /**
     * Stays 0 when no arguments are given, which selects the tabbed layout.
     */
    private int mOrderType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_new, null);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.top_bar);
        titleBarView.setBackVisiable(false);
        // 注册点击监听
        addViewClick(view, R.id.iv_commmon_titlebar_back);

        Bundle arg = getArguments();
        if (arg != null) {
            mOrderType = arg.getInt(ORDER_TYPE);
        }
        mIndicator = (ViewPagerIndicator) view.findViewById(R.id.driver_order_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.driver_order_viewPager);
        // 1222: only the "all orders" page, without tabs
        if (mOrderType == 1222) {
            mIndicator.setVisibility(View.GONE);
            mAllOrderFragment = new AllOrderFrament();
            titleBarView.setTitle(R.string.order_all);
        } else {
            mOrderTitles = getResources().getStringArray(R.array.order_status);
            mIndicator.setTabItemTitles(mOrderTitles);
            mIndicator.setVisibleTabCount(2);
            mIndicator.setOnPageChangeListener(this);
            mCurrentOrderFragment = new CurrentOrderFragment();
            mHistoryOrderFragment = new HistoryOrderFragment();
            titleBarView.setTitle(getString(R.string.order));
        }

        initViewPager();
        return view;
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

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        if (mOrderType != 1222) {
            if (index == 0) {
                mCurrentOrderFragment.switchRefreshList();
            } else if (index == 1) {
                mHistoryOrderFragment.switchRefreshList();
            }
        }
    }

    private void initViewPager() {
        CommFragmentPageAdapter adapter = new CommFragmentPageAdapter(getChildFragmentManager());
        if (mOrderType == 1222) {
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(adapter);
        } else {
            // An offscreen limit equal to the tab count keeps every tab page alive, so
            // switchRefreshList never reaches a destroyed page.
            mViewPager.setOffscreenPageLimit(mOrderTitles.length);
            mViewPager.setAdapter(adapter);
            mIndicator.setViewPager(mViewPager, 0);
        }
        // Type 1221 only opens the pager on the second tab, history; every other type starts at
        // page 0.
        if (mOrderType == 1221) {
            mViewPager.setCurrentItem(1);
        }
    }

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
            int len = (mOrderType == 1222) ? 1:mOrderTitles.length;
            return len;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            Fragment fragment = (Fragment) super.instantiateItem(container, pos);
            if (mOrderType == 1222) {
                mAllOrderFragment = (AllOrderFrament) fragment;
            } else if (pos == 0) {
                mCurrentOrderFragment = (CurrentOrderFragment) fragment;
            } else if (pos == 1) {
                mHistoryOrderFragment = (HistoryOrderFragment) fragment;
            }
            return fragment;
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager has no fragment for a position.
     * Here it returns null for positions other than 0 and 1 in the tabbed layout.
     */
    private Fragment getFragment(int pos) {
        Fragment fragment = null;
        if (mOrderType == 1222) {
            fragment = mAllOrderFragment;
        } else if (pos == 0) {
            fragment = mCurrentOrderFragment;
        } else if (pos == 1) {
            fragment = mHistoryOrderFragment;
        }
        return fragment;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e("OrderFragment", "onHiddenChanged hidden:" + hidden);
        // On becoming visible again, both tab lists refresh, not only the selected one.
        if (hidden==false && mOrderType != 1222) {

            mCurrentOrderFragment.switchRefreshList();
            mHistoryOrderFragment.switchRefreshList();
        }
        super.onHiddenChanged(hidden);

    }

    /**
     * Ignored in the single-page layout and for any index other than 0 or 1.
     */
    public void showOrderTab(int index) {
        if (mOrderType != 1222) {
            if (index == 0) {
                mViewPager.setCurrentItem(0);
            } else if (index == 1) {
                mViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * The type travels in the arguments, so it survives the fragment being recreated.
     */
    public static OrderFragment getInstance(int orderType) {
        OrderFragment fragment = new OrderFragment();
        Bundle arg = new Bundle();
        arg.putInt(ORDER_TYPE, orderType);
        fragment.setArguments(arg);
        return fragment;
    }
}
