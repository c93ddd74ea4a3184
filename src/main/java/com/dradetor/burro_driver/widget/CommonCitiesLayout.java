/*
 * Flow layout: the first row starts 105dp from the left, children in a row are 15dp apart, and a
 * child that would pass the right edge starts a new row at x 0, 10dp lower. onMeasure walks the
 * children with the same spacing to get the height, and onLayout repeats that walk to place them,
 * so the constants and the wrap rule must change together in both.
 */
package com.dradetor.burro_driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LogUtil;

/**
 * Lays out its children in rows, wrapping to the next row when a child no longer fits.
 */
public class CommonCitiesLayout extends ViewGroup {
    public CommonCitiesLayout(Context context) {
        super(context);
    }

    public CommonCitiesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCitiesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {

        // Example at 3x density: the indent is 315px, so in a 1000px-wide layout two 400px
        // children go to x 315 and then, since 760 + 400 exceeds 1000, to x 0 on a new row.
        int startX = DisplayUtil.dip2px(getContext(), 105);
        int startY = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childMeasureHeight = child.getMeasuredHeight();
            int childMeasureWidth = child.getMeasuredWidth();
            if (startX + childMeasureWidth > getWidth()) {
                startX = 0;
                // The row step is the wrapping child's own height plus 10dp; heights of earlier
                // children in the row are not compared.
                startY += childMeasureHeight + DisplayUtil.dip2px(getContext(), 10);
            }
            LogUtil.d("CommonCitiesLayout", "left:" + startX + " ,top:" + startY + " ,right:" + (startX + childMeasureWidth) + " ,bottom:" + (startY + childMeasureHeight));
            child.layout(startX, startY, startX + childMeasureWidth, startY + childMeasureHeight);
            startX += childMeasureWidth + DisplayUtil.dip2px(getContext(), 15);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth, measureHeight, childWidth, childHeight;
        int startY = 0, startX = 0;
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMeasureMode) {
            case MeasureSpec.EXACTLY: //精确
            case MeasureSpec.AT_MOST: //最大值模式
                measureWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default: //UNSPECIFIED不确定的模式
                // With an UNSPECIFIED width the limit is 0, so every child fails the fit test and
                // sits on its own row, and the reported width is 0.
                measureWidth = 0;
                break;
        }
        MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);


        // Children are measured with this view's own specs first, so their measured sizes are
        // valid for the walk below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        startX = DisplayUtil.dip2px(getContext(), 105);
        childHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            childHeight = child.getMeasuredHeight();
            childWidth = child.getMeasuredWidth();
            if (startX + childWidth > measureWidth) {
                startX = 0;
                startY = startY + DisplayUtil.dip2px(getContext(), 10) + childHeight;
            }
            startX += DisplayUtil.dip2px(getContext(), 15) + childWidth;
        }
        // The height is the last row's top plus the last child's height; with no children both are
        // 0, so the height is 0.
        measureHeight = startY + childHeight;
        LogUtil.d("CommonCitiesLayout", "measureHeight:" + measureHeight);
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
