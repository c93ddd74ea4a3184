package com.dradetor.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加载图片时在中间画一个转动的圆弧作为进度提示的 ImageView
 */
public class ProgressedImageView extends ImageView {

    private boolean mProgressVisible;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mStartAngle;

    public ProgressedImageView(Context context) {
        this(context, null);
    }

    public ProgressedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgressVisible(boolean visible) {
        if (mProgressVisible != visible) {
            mProgressVisible = visible;
            invalidate();
        }
    }

    public boolean isProgressVisible() {
        return mProgressVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mProgressVisible) {
            return;
        }
        float size = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mArcRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(mArcRect, mStartAngle, 270, false, mPaint);
        mStartAngle = (mStartAngle + 10) % 360;
        postInvalidateDelayed(30);
    }
}
