package com.dradetor.framework.utils;

import android.widget.ImageView;

/**
 * 头像显示（圆形），由 {@link ImageLoadHelper#loadCircle(String, ImageView, int)} 完成
 */
public class AvatarUtil {

    public static void display(String url, ImageView imageView, int defaultRes) {
        ImageLoadHelper.loadCircle(url, imageView, defaultRes);
    }
}
