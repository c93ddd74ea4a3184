// Stand-in for Maxwin's XListView as modified in this app (outside code, not served by any registry): a ListView
// with a pull-to-refresh header and a load-more footer. Pulling the header past its height (or startLoadMore / a
// footer pull or click) calls the IXListViewListener with the id it was registered with; a fast fling and the
// return to the top of the list are reported to the OnFastScrollStateChangeListener.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    private final static float OFFSET_RADIO = 1.8f;
    /** fling speed, in dp per second, above which the list reports a fast scroll */
    private final static int FAST_SCROLL_VELOCITY_DP = 2500;

    private float mLastY = -1;
    private Scroller mScroller;
    private AbsListView.OnScrollListener mScrollListener;
    private VelocityTracker mVelocityTracker;

    private IXListViewListener mListViewListener;
    private int mListenerId;
    private OnFastScrollStateChangeListener mFastScrollListener;
    private boolean mAtTop = true;

    private XListViewHeader mHeaderView;
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    private boolean mFooterVisible = true;
    private int mPullLoadMoreDelta;

    private int mTotalItemCount;
    private int mScrollBack;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        mHeaderViewHeight = mHeaderView.getContentHeight();
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        mFooterView.hide();
        mPullLoadMoreDelta = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, and last
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    // ------------------------------------------------------------------ public API

    public void setXListViewListener(IXListViewListener l, int id) {
        mListViewListener = l;
        mListenerId = id;
    }

    public void setOnFastScrollStateChangeListener(OnFastScrollStateChangeListener listener) {
        mFastScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisiableHeight(0);
            mHeaderView.setVisibility(View.INVISIBLE);
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            if (mFooterVisible) {
                mFooterView.show();
            }
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mPullLoading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /** Shows or hides the load-more footer; while hidden, pulling up does not load more. */
    public void setFooterViewVisible(boolean visible) {
        mFooterVisible = visible;
        if (visible && mEnablePullLoad) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    /** Stamps the header's "last refreshed" text with the current time. */
    public void setRefreshTime() {
        mHeaderView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
    }

    /** Puts the footer into its loading state and asks the listener for more items. */
    public void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore(mListenerId);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    // ------------------------------------------------------------------ pulling

    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        startScrollBack(height, finalHeight - height);
    }

    private boolean canPullFooter() {
        return mEnablePullLoad && mFooterVisible;
    }

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (!mPullLoading) {
            if (height > mPullLoadMoreDelta) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            startScrollBack(bottomMargin, -bottomMargin);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (canPullFooter() && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && mHeaderView.getVisiableHeight() > 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh(mListenerId);
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1 && mFooterView.getBottomMargin() > 0) {
                    if (canPullFooter() && !mPullLoading && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    checkFastScroll();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void checkFastScroll() {
        if (mFastScrollListener == null || mVelocityTracker == null) {
            return;
        }
        mVelocityTracker.computeCurrentVelocity(1000);
        float threshold = FAST_SCROLL_VELOCITY_DP * getResources().getDisplayMetrics().density;
        if (Math.abs(mVelocityTracker.getYVelocity()) > threshold && getFirstVisiblePosition() > 0) {
            mFastScrollListener.onFastScroll();
        }
    }

    /** Steps the header/footer scroll-back; posted on the view, so it runs whether or not frames are drawn. */
    private final Runnable mScrollBackStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                if (mScrollBack == SCROLLBACK_HEADER) {
                    mHeaderView.setVisiableHeight(mScroller.getCurrY());
                } else {
                    mFooterView.setBottomMargin(mScroller.getCurrY());
                }
                postDelayed(this, 16);
            }
        }
    };

    private void startScrollBack(int from, int delta) {
        mScroller.startScroll(0, from, 0, delta, SCROLL_DURATION);
        removeCallbacks(mScrollBackStep);
        post(mScrollBackStep);
    }

    // ------------------------------------------------------------------ OnScrollListener

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        boolean atTop = firstVisibleItem == 0;
        if (atTop != mAtTop) {
            mAtTop = atTop;
            if (atTop && mFastScrollListener != null) {
                mFastScrollListener.onScrollToTop();
            }
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // ------------------------------------------------------------------ listeners

    /** Refresh / load-more callbacks; {@code id} is the one given to setXListViewListener. */
    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    public interface OnFastScrollStateChangeListener {
        void onFastScroll();

        void onScrollToTop();
    }
}
