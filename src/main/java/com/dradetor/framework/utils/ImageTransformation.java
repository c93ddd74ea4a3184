package com.dradetor.framework.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 订单货物图片的 Picasso 变换：居中裁成正方形后加 3dp 圆角（同 {@link RoundedCornerTransform}）
 */
public class ImageTransformation implements Transformation {

    private final RoundedCornerTransform mRoundedCornerTransform = new RoundedCornerTransform();

    @Override
    public Bitmap transform(Bitmap source) {
        return mRoundedCornerTransform.transform(source);
    }

    @Override
    public String key() {
        return "image_rounded";
    }
}
