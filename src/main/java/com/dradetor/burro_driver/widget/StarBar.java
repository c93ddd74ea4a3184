package com.dradetor.burro_driver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评价星级（只读）：画starCount颗五角星，按rating点亮（支持半颗）
 */
public class StarBar extends View {

    private static final int DEFAULT_STAR_COUNT = 5;
    private static final int COLOR_STAR_FILL = 0xFFFFB400;
    private static final int COLOR_STAR_EMPTY = 0xFFDDDDDD;

    private int starCount = DEFAULT_STAR_COUNT;
    private float rating;
    private int starSize;
    private int starSpacing;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The dp sizes are converted to pixels and rounded. At density 2.0, 14dp gives 28 px and
        // 3dp gives 6 px.
        starSize = (int) (14 * density + 0.5f);
        starSpacing = (int) (3 * density + 0.5f);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置星级（0 ~ starCount）
     */
    public void setRating(float rating) {
        // Rating is clamped to 0..starCount, so onDraw never sees a negative value or more stars
        // than it draws.
        if (rating < 0) {
            rating = 0;
        } else if (rating > starCount) {
            rating = starCount;
        }
        this.rating = rating;
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setStarCount(int starCount) {
        // The count is at least 1. The rating is clamped again because the count may have shrunk,
        // and layout is requested because the width depends on the count.
        this.starCount = Math.max(1, starCount);
        setRating(rating);
        requestLayout();
    }

    public int getStarCount() {
        return starCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 stars of 28 px with 6 px gaps give 5*28 + 4*6 = 164 px, plus padding.
        int w = getPaddingLeft() + getPaddingRight() + starCount * starSize + (starCount - 1) * starSpacing;
        int h = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stars shrink to fit if the view is shorter than starSize, and nothing is drawn when
        // there is no room. The horizontal step uses the shrunk size.
        int size = Math.min(starSize, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop();
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (size + starSpacing);
            buildStar(left, top, size);
            // Example: with rating 3.5, stars 0 to 2 are fully lit. Star 3 gets fill 0.5 and is
            // half lit. Star 4 gets -0.5 and stays grey.
            float fill = rating - i; // 这颗星点亮的比例
            if (fill >= 1f) {
                paint.setColor(COLOR_STAR_FILL);
                canvas.drawPath(starPath, paint);
            } else {
                paint.setColor(COLOR_STAR_EMPTY);
                canvas.drawPath(starPath, paint);
                if (fill > 0f) {
                    // The grey star is drawn whole first. Then the lit colour is clipped to the
                    // left fraction of the star. Restore drops the clip before the next star.
                    canvas.save();
                    canvas.clipRect(left, top, left + size * fill, top + size);
                    paint.setColor(COLOR_STAR_FILL);
                    canvas.drawPath(starPath, paint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Ten points, 36 degrees apart, start straight up at -90 degrees and alternate between the
     * outer radius and 0.4 of it. The shared path is reset on every call.
     */
    private void buildStar(float left, float top, int size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
