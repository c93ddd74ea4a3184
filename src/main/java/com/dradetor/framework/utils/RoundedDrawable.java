package com.dradetor.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 把本地 Bitmap 画成圆角图片（居中裁剪铺满边界）
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final float mCornerRadius;
    private final int mBorder;
    private final Paint mPaint;
    private final RectF mRect = new RectF();
    private final Matrix mShaderMatrix = new Matrix();

    /**
     * @param bitmap       图片（可为 null，此时什么也不画）
     * @param cornerRadius 圆角半径（px）
     * @param border       内缩的边距（px）
     */
    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int border) {
        mBitmap = bitmap;
        mCornerRadius = cornerRadius;
        mBorder = border;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bitmap != null) {
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(bounds.left + mBorder, bounds.top + mBorder, bounds.right - mBorder, bounds.bottom - mBorder);
        if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            float scale = Math.max(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
            float dx = mRect.left + (mRect.width() - mBitmap.getWidth() * scale) / 2f;
            float dy = mRect.top + (mRect.height() - mBitmap.getHeight() * scale) / 2f;
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(dx, dy);
            mPaint.getShader().setLocalMatrix(mShaderMatrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap != null ? mBitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap != null ? mBitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
