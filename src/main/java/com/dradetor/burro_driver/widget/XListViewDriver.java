package com.dradetor.burro_driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.listener.OnFastScrollStateChangeListener;

/**
 * 下拉刷新、上拉加载更多的列表（司机端），头部为 XListViewHeaderDriver。
 * 列表滚出首屏后通知显示"回到顶部"，回到顶部后通知隐藏。
 */
public class XListViewDriver extends ListView implements AbsListView.OnScrollListener {

    /** 上拉加载更多 */
    public interface PullLoadListener {
        void onLoadMore();
    }

    /** 下拉刷新 */
    public interface PullRefreshListener {
        void onRefresh();
    }

    /** 同时监听刷新和加载更多 */
    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /** "回到顶部"按钮的显示和隐藏 */
    public interface OnToTopListener {
        void onShowToTop();

        void onHideToTop();
    }

    /**
     * Finger travel is divided by this to get header growth. A 90 px drag opens the header by 50
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Pulling the header past this height and releasing starts a refresh. The footer padding is a
     * quarter of it.
     */
    private static final int HEADER_HEIGHT_DP = 60;
    /**
     * The to-top callbacks fire when the first visible position crosses this value.
     */
    private static final int TO_TOP_POSITION = 10;
    private static final String FOOTER_HINT_NORMAL = "查看更多";

    /**
     * -1 means no previous Y is known. onTouchEvent then takes the current event's raw Y as the
     * baseline.
     */
    private float lastY = -1;

    private XListViewHeaderDriver headerView;
    private int headerHeight;
    private TextView footerView;
    private boolean footerAdded;
    private boolean footerVisible = true;

    private boolean enablePullRefresh = true;
    private boolean enablePullLoad;
    private boolean pullRefreshing;
    private boolean pullLoading;

    private PullLoadListener pullLoadListener;
    private PullRefreshListener pullRefreshListener;
    private OnFastScrollStateChangeListener fastScrollListener;
    private OnToTopListener toTopListener;
    private boolean toTopShown;

    private long refreshTime;

    public XListViewDriver(Context context) {
        super(context);
        init(context);
    }

    public XListViewDriver(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListViewDriver(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The list listens to its own scrolling to drive the to-top callbacks and the automatic
        // load-more.
        super.setOnScrollListener(this);
        headerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                getResources().getDisplayMetrics()));
        headerView = new XListViewHeaderDriver(context);
        // The header is added as non-selectable, so it cannot be picked as a list item.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = headerHeight / 4;
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setText(FOOTER_HINT_NORMAL);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until both enablePullLoad and footerVisible are true; see
        // updateFooter.
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before super.setAdapter, as older ListView versions require. The
        // flag stops later setAdapter calls from adding it again.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Both listeners are cleared first. An OnLoadListener is wrapped into both roles. A listener
     * that also implements PullRefreshListener or PullLoadListener replaces that wrapper. Any
     * other object leaves both listeners null.
     */
    public void setXListViewListener(Object listener) {
        pullLoadListener = null;
        pullRefreshListener = null;
        if (listener instanceof OnLoadListener) {
            final OnLoadListener l = (OnLoadListener) listener;
            pullRefreshListener = new PullRefreshListener() {
                @Override
                public void onRefresh() {
                    l.onRefresh();
                }
            };
            pullLoadListener = new PullLoadListener() {
                @Override
                public void onLoadMore() {
                    l.onLoadMore();
                }
            };
        }
        if (listener instanceof PullRefreshListener) {
            pullRefreshListener = (PullRefreshListener) listener;
        }
        if (listener instanceof PullLoadListener) {
            pullLoadListener = (PullLoadListener) listener;
        }
    }

    public void setOnFastScrollStateChangeListener(OnFastScrollStateChangeListener listener) {
        fastScrollListener = listener;
    }

    /**
     * This overload takes an OnToTopListener and is stored separately from the fast-scroll
     * listener. Both are notified when the to-top state changes.
     */
    public void setOnFastScrollStateChangeListener(OnToTopListener listener) {
        toTopListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // The header is collapsed at once, so a partly pulled header does not stay open.
            headerView.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Any load in progress is forgotten, so the footer text and its click work again.
        pullLoading = false;
        footerView.setText(FOOTER_HINT_NORMAL);
        updateFooter();
    }

    public void setFooterViewVisible(boolean visible) {
        footerVisible = visible;
        updateFooter();
    }

    private void updateFooter() {
        footerView.setVisibility(enablePullLoad && footerVisible ? View.VISIBLE : View.GONE);
    }

    /** 记录最近一次刷新的时间 */
    public void updateRefreshTime() {
        refreshTime = System.currentTimeMillis();
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    /** 直接进入刷新状态并通知刷新 */
    public void autoRefresh() {
        // Repeat calls are ignored while a refresh is running. The listener is called
        // synchronously after the header is fully opened.
        if (pullRefreshing) {
            return;
        }
        pullRefreshing = true;
        headerView.setVisiableHeight(headerHeight);
        headerView.setState(XListViewHeaderDriver.STATE_REFRESHING);
        if (pullRefreshListener != null) {
            pullRefreshListener.onRefresh();
        }
    }

    /**
     * Until this runs, pullRefreshing stays true. That blocks pull gestures and the automatic
     * load-more.
     */
    public void stopRefresh() {
        pullRefreshing = false;
        headerView.setState(XListViewHeaderDriver.STATE_NORMAL);
        headerView.setVisiableHeight(0);
    }

    /**
     * Until this runs, pullLoading stays true and startLoadMore does nothing.
     */
    public void stopLoadMore() {
        pullLoading = false;
        footerView.setText(FOOTER_HINT_NORMAL);
    }

    private void startLoadMore() {
        // Footer clicks and scrolling to the bottom both come here. This guard stops them from
        // starting a second load.
        if (!enablePullLoad || !footerVisible || pullLoading) {
            return;
        }
        pullLoading = true;
        footerView.setText(R.string.xlistview_header_hint_loading);
        if (pullLoadListener != null) {
            pullLoadListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN was seen, for example after the previous gesture reset lastY, this
        // event becomes the baseline.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header only changes while the first item is at the top, and only if it is
                // already showing or the finger moves down. Once it is showing, moving up shrinks
                // it.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    int height = headerView.getVisiableHeight() + (int) (deltaY / OFFSET_RADIO);
                    headerView.setVisiableHeight(height);
                    headerView.setState(height > headerHeight
                            ? XListViewHeaderDriver.STATE_READY : XListViewHeaderDriver.STATE_NORMAL);
                }
                break;
            // UP, CANCEL and every other action end the drag. A header taller than headerHeight
            // starts a refresh; otherwise it collapses.
            default:
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0) {
                    if (headerView.getVisiableHeight() > headerHeight) {
                        autoRefresh();
                    } else {
                        headerView.setVisiableHeight(0);
                    }
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Callbacks fire only when the state flips, not on every scroll frame.
        boolean showToTop = firstVisibleItem > TO_TOP_POSITION;
        if (showToTop != toTopShown) {
            toTopShown = showToTop;
            if (fastScrollListener != null) {
                if (showToTop) {
                    // The fast-scroll listener's showLoading and hideLoading are called on the
                    // same transitions as the to-top callbacks.
                    fastScrollListener.showLoading();
                } else {
                    fastScrollListener.hideLoading();
                }
            }
            if (toTopListener != null) {
                if (showToTop) {
                    toTopListener.onShowToTop();
                } else {
                    toTopListener.onHideToTop();
                }
            }
        }
        // 滚到底部时自动加载更多
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getChildCount() > 0 && footerView.getParent() != null && footerView.getVisibility() == View.VISIBLE
                && !pullRefreshing && visibleItemCount < totalItemCount) {
            // This only triggers when the list overflows one screen, the footer is attached and
            // visible, and no refresh is running. startLoadMore also ignores repeats while a load
            // is in progress.
            startLoadMore();
        }
    }
}
