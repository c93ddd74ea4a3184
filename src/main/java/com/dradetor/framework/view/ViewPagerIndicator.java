package com.dradetor.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标题指示器：横向排列标题，当前页标题高亮，底部画一条随 ViewPager 滑动的指示线；点击标题切换页面
 */
public class ViewPagerIndicator extends LinearLayout {

    /**
     * Optional listener that receives every pager callback after the indicator has updated itself,
     * because setViewPager takes the pager's page-change listener.
     */
    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_HIGHLIGHT = Color.parseColor("#3399ff");

    /**
     * Zero means all titles share one screen; a positive value makes each title getWidth() / count
     * wide and lets the row scroll.
     */
    private int mVisibleTabCount = 0;
    private ViewPager mViewPager;
    private PageChangeListener mListener;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private float mIndicatorOffset; // 指示线左边的 x 坐标
    private int mCurrentPosition;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(COLOR_HIGHLIGHT);
        // 2dp in pixels, e.g. 3px at density 1.5.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * 设置一屏可见的标题个数（默认等于标题个数）
     */
    public void setVisibleTabCount(int count) {
        mVisibleTabCount = count;
        applyTabWidth();
    }

    public void setTabItemTitles(String[] titles) {
        removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(COLOR_NORMAL);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a pager, setCurrentItem leads to onPageSelected, which highlights and
                    // moves the line; without one the view updates itself here.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    } else {
                        highlight(index);
                        scrollIndicator(index, 0);
                    }
                }
            });
            // Equal weights split the width until the view has a size; applyTabWidth then swaps
            // them for fixed widths.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        applyTabWidth();
        // Reapplies the current position to the freshly created titles.
        highlight(mCurrentPosition);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager, int pos) {
        mViewPager = viewPager;
        // Replaces any listener already set on the pager; callers should register through
        // setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollIndicator(position, positionOffset);
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                scrollIndicator(position, 0);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Also updated directly, since the pager may not report a selection when pos is already
        // its current item.
        viewPager.setCurrentItem(pos);
        highlight(pos);
        scrollIndicator(pos, 0);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Whole pixels per title, e.g. 1080 / 4 visible = 270; 0 before layout or with no titles.
     */
    private int getTabWidth() {
        int count = mVisibleTabCount > 0 ? mVisibleTabCount : getChildCount();
        return count > 0 ? getWidth() / count : 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fixed widths need a real width, which is known only from here on.
        applyTabWidth();
    }

    /** 每个标题宽度 = 控件宽度 / 可见标题数（宽度未知时按权重平分） */
    private void applyTabWidth() {
        int tabWidth = getTabWidth();
        // Width still unknown: the weight layout and the old offset stay.
        if (tabWidth <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.weight = 0;
            lp.width = tabWidth;
            child.setLayoutParams(lp);
        }
        // Re-anchors the line under the current title after the width changes.
        mIndicatorOffset = tabWidth * mCurrentPosition;
        invalidate();
    }

    /**
     * Puts the line position + offset titles from the left, in content coordinates so it scrolls
     * with the titles. With 6 titles, 4 visible and 100px each, position 3 scrolls to 100,
     * position 4 to 200, positions 0-2 to 0, and the last title leaves the scroll unchanged.
     */
    private void scrollIndicator(int position, float offset) {
        int tabWidth = getTabWidth();
        mIndicatorOffset = tabWidth * (position + offset);
        int visible = mVisibleTabCount > 0 ? mVisibleTabCount : getChildCount();
        if (visible > 0 && getChildCount() > visible && position >= visible - 1 && position < getChildCount() - 1) {
            scrollTo((int) ((position - (visible - 2) + offset) * tabWidth), 0);
        } else if (position < visible - 1) {
            scrollTo(0, 0);
        }
        invalidate();
    }

    private void highlight(int position) {
        // Stored even with no titles yet, so setTabItemTitles and applyTabWidth can apply it
        // later.
        mCurrentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_HIGHLIGHT : COLOR_NORMAL);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the line sits on top of them, filling the bottom
        // mIndicatorHeight pixels.
        super.dispatchDraw(canvas);
        int tabWidth = getTabWidth();
        if (tabWidth > 0 && getChildCount() > 0) {
            canvas.drawRect(mIndicatorOffset, getHeight() - mIndicatorHeight, mIndicatorOffset + tabWidth,
                    getHeight(), mIndicatorPaint);
        }
    }
}
