// Stand-in for daimajia AndroidImageSlider's PagerIndicator (a flattened outside copy, not served by any
// registry): a row of dots, one per slide, the current one highlighted.
package com.external.daimajia.slider.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    private int mSelectedColor = 0xffffffff;
    private int mUnselectedColor = 0x66ffffff;
    private int mCount;
    private int mCurrent;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        setVisibility(visibility == IndicatorVisibility.Visible ? View.VISIBLE : View.INVISIBLE);
    }

    public IndicatorVisibility getIndicatorVisibility() {
        return getVisibility() == View.VISIBLE ? IndicatorVisibility.Visible : IndicatorVisibility.Invisible;
    }

    /** Rebuilds one dot per page. */
    void setPageCount(int count) {
        mCount = count;
        removeAllViews();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = dp(3);
            addView(dot, lp);
        }
        if (mCurrent >= count) {
            mCurrent = 0;
        }
        updateDots();
    }

    void setCurrent(int position) {
        mCurrent = position;
        updateDots();
    }

    int getCurrent() {
        return mCurrent;
    }

    private void updateDots() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == mCurrent ? mSelectedColor : mUnselectedColor);
            getChildAt(i).setBackgroundDrawable(d);
        }
    }
}
