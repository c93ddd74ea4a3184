// Stand-in for the outside ScrollerNumberPicker that the yh.picker city/date/string pickers are built on (not served
// by any registry): a wheel-like View drawing its strings in rows around a centre row; dragging scrolls the rows
// (reporting "selecting"), and on release the wheel settles on the nearest row and reports "endSelect".
package com.external.yh.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class ScrollerNumberPicker extends View {

    /** rows visible at once (odd, so that one is in the middle) */
    private static final int ITEM_NUMBER = 5;
    private static final int SETTLE_DURATION = 200;

    private String[] mData = new String[0];
    private int mSelected = 0;
    /** scroll position in pixels: row i is centred when mOffset == i * mUnitHeight */
    private float mOffset = 0;
    private final int mUnitHeight;
    private final float mNormalTextSize;
    private final float mSelectedTextSize;
    private final int mNormalColor = 0xff999999;
    private final int mSelectedColor = 0xff333333;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Rect mTextBounds = new Rect();
    private final Scroller mScroller;

    private float mLastY;
    private boolean mSettling;
    private int mLastReported = -1;
    private OnSelectListener mOnSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mUnitHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics()));
        mNormalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffcccccc);
        mLinePaint.setStrokeWidth(Math.max(1, mUnitHeight / 40f));
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    // ------------------------------------------------------------------ data / selection

    /** Replaces the rows; the selection goes back to the first row. */
    public void setData(String[] data) {
        mData = data == null ? new String[0] : data;
        mScroller.forceFinished(true);
        mSettling = false;
        mSelected = 0;
        mOffset = 0;
        mLastReported = -1;
        invalidate();
    }

    /** Selects row {@code index} without notifying the listener. */
    public void setDefault(int index) {
        if (index < 0 || index > mData.length - 1) {
            return;
        }
        mScroller.forceFinished(true);
        mSettling = false;
        mSelected = index;
        mOffset = index * mUnitHeight;
        invalidate();
    }

    public int getSelected() {
        return mSelected;
    }

    /** The text of the selected row, or "" when there are no rows. */
    public String getSelectedText() {
        if (mSelected < 0 || mSelected >= mData.length || mData[mSelected] == null) {
            return "";
        }
        return mData[mSelected];
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    // ------------------------------------------------------------------ measuring / drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextPaint.setTextSize(mSelectedTextSize);
        float widest = 0;
        for (String s : mData) {
            if (s != null) {
                widest = Math.max(widest, mTextPaint.measureText(s));
            }
        }
        int desiredWidth = (int) widest + getPaddingLeft() + getPaddingRight() + mUnitHeight / 2;
        int desiredHeight = ITEM_NUMBER * mUnitHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;

        canvas.drawLine(0, centerY - mUnitHeight / 2f, width, centerY - mUnitHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mUnitHeight / 2f, width, centerY + mUnitHeight / 2f, mLinePaint);

        int nearest = nearestIndex();
        for (int i = 0; i < mData.length; i++) {
            float rowCenter = centerY + i * mUnitHeight - mOffset;
            if (rowCenter < -mUnitHeight || rowCenter > getHeight() + mUnitHeight || mData[i] == null) {
                continue;
            }
            boolean selected = i == nearest;
            mTextPaint.setTextSize(selected ? mSelectedTextSize : mNormalTextSize);
            mTextPaint.setColor(selected ? mSelectedColor : mNormalColor);
            float distance = Math.abs(rowCenter - centerY) / (mUnitHeight * (ITEM_NUMBER / 2f + 0.5f));
            mTextPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            mTextPaint.getTextBounds(mData[i], 0, mData[i].length(), mTextBounds);
            canvas.drawText(mData[i], centerX, rowCenter + mTextBounds.height() / 2f, mTextPaint);
        }
    }

    // ------------------------------------------------------------------ touch / settling

    private int nearestIndex() {
        if (mData.length == 0) {
            return 0;
        }
        int index = Math.round(mOffset / mUnitHeight);
        return Math.max(0, Math.min(mData.length - 1, index));
    }

    private float maxOffset() {
        return Math.max(0, (mData.length - 1) * mUnitHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                mOffset += mLastY - y;
                // allow half a row of over-pull at both ends
                mOffset = Math.max(-mUnitHeight / 2f, Math.min(maxOffset() + mUnitHeight / 2f, mOffset));
                mLastY = y;
                int nearest = nearestIndex();
                if (nearest != mLastReported) {
                    mLastReported = nearest;
                    if (mOnSelectListener != null) {
                        mOnSelectListener.selecting(nearest, mData[nearest]);
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        int target = nearestIndex();
        int from = Math.round(mOffset);
        int to = target * mUnitHeight;
        mSelected = target;
        if (from == to) {
            mOffset = to;
            invalidate();
            notifyEndSelect();
            return;
        }
        mSettling = true;
        mScroller.startScroll(0, from, 0, to - from, SETTLE_DURATION);
        removeCallbacks(mSettleStep);
        post(mSettleStep);
    }

    /** Steps the settle animation; posted on the view, so it runs whether or not frames are drawn. */
    private final Runnable mSettleStep = new Runnable() {
        @Override
        public void run() {
            if (!mSettling) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrY();
                invalidate();
                postDelayed(this, 16);
            } else {
                mSettling = false;
                mOffset = mSelected * mUnitHeight;
                invalidate();
                notifyEndSelect();
            }
        }
    };

    private void notifyEndSelect() {
        mLastReported = -1;
        if (mOnSelectListener != null && mSelected >= 0 && mSelected < mData.length) {
            mOnSelectListener.endSelect(mSelected, mData[mSelected]);
        }
    }

    public interface OnSelectListener {
        /** The wheel settled on row {@code id}. */
        void endSelect(int id, String text);

        /** Row {@code id} is passing the middle while the wheel is dragged. */
        void selecting(int id, String text);
    }
}
