/*
 * A ViewGroup that flows its children left to right in rows, wrapping to a new row when the next
 * child would cross the right padding edge. onMeasure stores the width it was offered in maxWidth
 * and walks the children once to total their height. onLayout repeats the same walk to place them,
 * using that maxWidth. The first row can start further right by firstLineLeftPadding, while later
 * rows start at the left padding. Spacings are raw pixels taken from XML attributes or the
 * setters, defaulting to 15 horizontally and 10 vertically.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.LogUtil;

public class CellLayout extends ViewGroup {
    private static final String TAG = "CellLayout";

    private int firstLineLeftPadding;
    private int horizontalSpacing = 15;
    private int verticalSpacing = 10;
    /**
     * Set only in onMeasure, so onLayout depends on a measure pass having run first.
     */
    private int maxWidth;

    public CellLayout(Context context) {
        super(context);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        // This constructor and the one-argument one do not read XML attributes, so the spacing
        // keeps its defaults.
        super(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Only attributes present in XML overwrite a field, so unset ones keep the defaults above.
        // recycle in the finally block runs even if a read throws.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.CellLayout, 0, 0);

        if (attr != null) {
            try {
                if (attr.hasValue(R.styleable.CellLayout_firstLineLeftPadding)) {
                    firstLineLeftPadding = attr.getDimensionPixelSize(R.styleable.CellLayout_firstLineLeftPadding, 0);
                }

                if (attr.hasValue(R.styleable.CellLayout_horizontalSpacing)) {
                    horizontalSpacing = attr.getDimensionPixelSize(R.styleable.CellLayout_horizontalSpacing, 15);
                }

                if (attr.hasValue(R.styleable.CellLayout_verticalSpacing)) {
                    verticalSpacing = attr.getDimensionPixelSize(R.styleable.CellLayout_verticalSpacing, 10);
                }
            } finally {
                attr.recycle();
            }
        }
    }

    /**
     * None of the three setters requests a layout, so a change shows only on the next measure
     * pass.
     */
    public void setDefaultleftPadding(int defaultleftPadding) {
        this.firstLineLeftPadding = defaultleftPadding;
    }

    /**
     * Despite its name, this sets the horizontal gap between neighbours in a row.
     */
    public void setDefaultLeftMargin(int defaultLeftMargin) {
        this.horizontalSpacing = defaultLeftMargin;
    }

    public void setDefaultTopMargin(int defaultTopMargin) {
        this.verticalSpacing = defaultTopMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes straight from the spec size in every mode, so even wrap_content takes
        // the full width the parent offers.
        int selfWidth = measureWidth(widthMeasureSpec);
        int measureWidth = selfWidth;
        maxWidth = measureWidth;
        int selfHeight = measureHeight(heightMeasureSpec);
        // Children must be measured before measureSelfHeight reads their measured sizes.
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        int measureHeight = measureSelfHeight(measureWidth, selfHeight);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int measureSelfHeight(int measureWidth, int selfHeight) {
        // top starts at 0 rather than at the top padding, because both paddings are added at the
        // end.
        int top = 0;
        int left = getPaddingLeft() + firstLineLeftPadding;
        int count = getChildCount();
        int childHeight = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();
            int rightPosition = left + childWidth;
            // Example: with maxWidth 300, right padding 10 and a 100-wide child at left 220, the
            // right edge is 320 + 10 = 330 > 300, so the child wraps to the next row.
            if (rightPosition + getPaddingRight() > maxWidth) {//超过最大宽度，换行
                left = getPaddingLeft();
                // The row step uses the height of the child that wraps, not the tallest child in
                // the row above.
                top += verticalSpacing + childHeight;
            }
            left = left + childWidth + horizontalSpacing;
        }
        
        // childHeight belongs to the last child, so the last row counts only that child's height;
        // with no children the content height is 0.
        int measureHeight =top + childHeight + getPaddingBottom() + getPaddingTop();
        LogUtil.d(TAG, "measureHeight:"+measureHeight);
        return  measureHeight;
    }

    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;

        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

        switch (widthMode) {
        /**
         * mode shows what the view size was determined by the view's parent.
         * mode共有三种情况，取值分别为MeasureSpec.UNSPECIFIED, MeasureSpec.EXACTLY,
         * MeasureSpec.AT_MOST。 MeasureSpec.EXACTLY是精确尺寸，
         * 当我们将控件的layout_width或layout_height指定为具体数值时如andorid
         * :layout_width="50dip"，或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸
         */
        case MeasureSpec.EXACTLY://如果是精确尺寸
        /**
         * MeasureSpec.AT_MOST，如果控件的布局大小属性指定为WRAP_CONTENT时，
         * 控件大小随着控件的子控件或内容变化而变化， 此时控件尺寸只要不超过父控件允许的最大尺寸即可 因此，将此时的mode设定为AT_MOST，
         * 尺寸为parentSize。
         */
        case MeasureSpec.AT_MOST://如果是wrap_content
        case MeasureSpec.UNSPECIFIED:
            result = widthSize;
            break;
        }
        return result;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;

        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

        switch (heightMode) {
        case MeasureSpec.EXACTLY:
        case MeasureSpec.AT_MOST:
        case MeasureSpec.UNSPECIFIED:
            result = heightSize;
            break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft() + firstLineLeftPadding;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();
            int rightPosition = left + childWidth;
            // Must use exactly the same rule as measureSelfHeight, or children land outside the
            // measured height.
            if (rightPosition + getPaddingRight() > maxWidth) {//超过最大宽度，换行
                left = getPaddingLeft();
                top += verticalSpacing + childHeight;
            }
            LogUtil.d(TAG, "left:"+left+" ,top:"+top+" ,right:"+(left+childWidth)+" ,bottom:"+(top+childHeight));
            // After a wrap, left restarts at the plain left padding, so firstLineLeftPadding
            // affects only the first row.
            childView.layout(left, top, left + childWidth, top + childHeight);
            left = left + childWidth + horizontalSpacing;
        }
    }

}
